/*
 * Holds three untyped arguments and a kind code, and renders the composable that kind selects by
 * casting the arguments to the types that branch expects. ItemOrDialogLambda uses Content with
 * kind 0 for its media dialog, passing request, PageHolder and context in that order. onDrag
 * ignores kind and always reads a pointer scope, a photo list and an index state. A mismatch
 * between kind and argument types surfaces as a ClassCastException at the cast.
 */
package ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavHostController
import app.i18n.AppSettings
import app.navigation.DrawerItemClick
import app.navigation.DrawerToggleAction
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/** آرگومان‌های چند لامبدای کامپوز که بر اساس [kind] انتخاب می‌شوند. */
class ComposableLambda2(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) {
    /**
     * Maps the pointer's horizontal position to a photo index: with width 300, x 150 and 5 photos,
     * 0.5 × 4 = 2.0 rounds to index 2, and positions past either edge clamp to the first or last
     * index. The list must be non-empty, since coerceIn(0, -1) throws.
     */
    fun onDrag(change: PointerInputChange) {
        @Suppress("UNCHECKED_CAST") val listScope = first as PointerInputScope
        @Suppress("UNCHECKED_CAST") val photosS = second as List<String>
        @Suppress("UNCHECKED_CAST") val indexS = third as MutableIntState
        val fraction = change.position.x / listScope.size.width
        val index = (fraction * (photosS.size - 1))
            .roundToInt()
            .coerceIn(0, photosS.lastIndex)
        indexS.intValue = index
    }

    @Composable
    fun Content() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val request = first as MediaViewerRequest
                @Suppress("UNCHECKED_CAST") val loadMore = second as PageHolder
                @Suppress("UNCHECKED_CAST") val context = third as Context
                // Dismiss goes through DismissCallback mode 1, while download and share both use
                // ShareTextAction, told apart only by the order of request and context.
                MediaViewerContent(
                    request = request,
                    onDismiss = DismissCallback(loadMore, 1),
                    onDownload = ShareTextAction(request, context),
                    onShare = ShareTextAction(context, request),
                )
            }

            1 -> {
                @Suppress("UNCHECKED_CAST") val scope = first as CoroutineScope
                @Suppress("UNCHECKED_CAST") val currentRoute = second as NavHostController
                @Suppress("UNCHECKED_CAST") val drawerState = third as DrawerState
                // Each drawer entry gets its own DrawerItemClick index, 0 to 5, over the same
                // scope, NavHostController and drawer state; close uses DrawerToggleAction mode 0.
                TallarelDrawer(
                    onProfile = DrawerItemClick(scope, currentRoute, drawerState, 0),
                    onBookmarks = DrawerItemClick(scope, currentRoute, drawerState, 1),
                    onPremium = DrawerItemClick(scope, currentRoute, drawerState, 2),
                    onSettings = DrawerItemClick(scope, currentRoute, drawerState, 3),
                    onFollowers = DrawerItemClick(scope, currentRoute, drawerState, 4),
                    onFollowing = DrawerItemClick(scope, currentRoute, drawerState, 5),
                    onClose = DrawerToggleAction(scope, drawerState, 0),
                )
            }

            3 -> {
                @Suppress("UNCHECKED_CAST") val uri = first as Uri
                @Suppress("UNCHECKED_CAST") val onDone = second as (Any?) -> Unit
                @Suppress("UNCHECKED_CAST") val onCancel = third as () -> Unit
                app.media.editor.MediaEditorScreen(
                    uri = uri,
                    onDone = onDone,
                    onClose = onCancel,
                    type = app.media.editor.MediaType.Profile,
                )
            }

            else -> {
                // Every kind other than 0, 1 and 3, including 2, lands here.
                @Suppress("UNCHECKED_CAST") val settings = first as AppSettings
                @Suppress("UNCHECKED_CAST") val colors = second as ExtendedColors
                @Suppress("UNCHECKED_CAST") val mutedState = third as MutableState<Boolean>
                Text(
                    text = when {
                        // The label names the action, not the state: when muted it offers
                        // unmuting, and isPersian picks the language.
                        mutedState.value -> if (settings.isPersian) "روشن کردن اعلان\u200cها" else "Unmute notifications"
                        else -> if (settings.isPersian) "بی\u200cصدا کردن اعلان\u200cها" else "Mute notifications"
                    },
                    color = colors.textPrimary
                )
            }
        }
    }
}
