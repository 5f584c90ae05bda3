package app.settings

import android.content.Context
import androidx.compose.runtime.MutableIntState
import api.CacheUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.components.showMessage

/** Runs the cache cleanup off the main thread, shows a localized
 *  `N آزاد شد / N freed` message, then bumps the refresh counter. */
private class FreeStorageJob(
    private val isPersian: Boolean,
    private val context: Context,
    private val storageType: Int,
    private val freedCount: MutableIntState,
) {
    suspend fun execute() {
        // The loader runs on the IO dispatcher. The message and counter update then run back on
        // the caller's context.
        val freedBytes = withContext(Dispatchers.IO) {
            CacheSizeLoader(context, storageType, null).invokeSuspend(Unit) as Long
        }
        // With a zero or negative result, no message appears and the counter stays unchanged, so
        // nothing refreshes.
        if (freedBytes > 0L) {
            val sizeText = CacheUtils.formatFileSize(freedBytes, isPersian)
            val msg = if (isPersian) "$sizeText آزاد شد"
                else "$sizeText freed"
            showMessage(msg)
            // Bump the refresh counter.
            freedCount.intValue = freedCount.intValue + 1
        }
    }
}
