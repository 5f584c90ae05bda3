/*
 * Runs historyLoader under a 15-second timeout with loading set while it runs. A timeout becomes
 * settings.timeoutMessage in error, and any other failure becomes the exception's message.
 */
package app.post.ui

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.i18n.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun loadTimeout(
    settings: AppSettings,
    loading: MutableState<Boolean>,
    postId: Long,
    item: MutableState<FeedItem?>,
    error: MutableState<String?>,
    threadItems: MutableState<List<FeedItem>>,
    focusCreatedAt: MutableState<Long>,
    nextOffset: MutableState<Long>,
    ancestorItems: MutableState<List<FeedItem>>,
) {
    loading.value = true
    try {
        withTimeout(15_000L) {
            historyLoader(
                postId = postId,
                settings = settings,
                item = item,
                error = error,
                threadItems = threadItems,
                focusCreatedAt = focusCreatedAt,
                nextOffset = nextOffset,
                ancestorItems = ancestorItems,
            )
        }
    } catch (e: TimeoutCancellationException) {
        error.value = settings.timeoutMessage
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        error.value = e.message
    }
    // Reached after success, a timeout or an ordinary failure.
    loading.value = false
}
