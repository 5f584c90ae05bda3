/*
 * Counts an item as seen once at least half of its height has been inside the root view for one
 * second, then queues its id in ImpressionStore. The layout callback sets the seen flag. The
 * effect restarts whenever that flag changes, so an item that leaves view cancels the wait. The
 * queue is flushed at once when it reaches 25 ids, or 5 seconds after the first id of a batch.
 */
package api

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import ir.tallarel.network.app.App
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** پس از یک ثانیه از دیده‌شدن آیتم روی صفحه می‌شمارد؛ هر آیتم برای کاربر یک بار. */
fun Modifier.trackImpression(itemId: Long): Modifier = composed {
    val view = LocalView.current
    // Keyed on itemId so a reused slot starts unseen. seen returns to false when the item leaves view.
    val seen = remember(itemId) { mutableStateOf(false) }
    LaunchedEffect(itemId, seen.value) {
        if (!seen.value) return@LaunchedEffect
        delay(1000)
        synchronized(ImpressionStore) {
            // Skips ids of zero or less, the case with no signed-in user, and ids that were
            // already sent.
            if (itemId <= 0 || App.getInstance().userId <= 0L || ImpressionStore.loadSent().contains(itemId)) return@LaunchedEffect
            val pending = ImpressionStore.pending
            if (pending.contains(itemId)) return@LaunchedEffect
            pending += itemId
            if (pending.size >= 25) ImpressionStore.flush()
            else if (!ImpressionStore.flushScheduled) {
                ImpressionStore.flushScheduled = true
                // Only one timer is pending at a time; flush clears the flag.
                ImpressionStore.scope.launch { delay(5000); ImpressionStore.flush() }
            }
        }
    }
    onGloballyPositioned { coords ->
        val b = coords.boundsInWindow()
        val v = view.rootView
        val inWindow = b.bottom > 0 && b.right > 0 &&
            b.top < v.height && b.left < v.width
        // The visible height is clipped to the root view. For example, top -60 and bottom 100 on a
        // 160-high item give 100, which is at least 80, so the item counts as seen. Width is only
        // checked for overlap.
        val visibleH = (minOf(b.bottom, v.height.toFloat()) - maxOf(b.top, 0f)).coerceAtLeast(0f)
        seen.value = inWindow && visibleH >= coords.size.height * 0.5f
    }
}
