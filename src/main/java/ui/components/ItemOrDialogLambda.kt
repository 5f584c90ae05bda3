/*
 * Two composable overloads told apart by receiver scope type, each rendering only for its own
 * kind: the AnimatedVisibilityScope one shows a full-screen media dialog for kind 0, and the
 * LazyItemScope one draws a feed footer for kind 1. Any other kind renders nothing in either
 * overload.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.feed.FeedFooter
import app.feed.FeedItem
import app.feed.FeedState
import app.feed.FeedViewModel

class ItemOrDialogLambda(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) {
    @Composable
    fun invoke(scope: AnimatedVisibilityScope) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val loadMore = first as PageHolder
                @Suppress("UNCHECKED_CAST") val request = second as MediaViewerRequest
                @Suppress("UNCHECKED_CAST") val context = third as Context
                // Turning off platform width and decor fitting lets the dialog fill the screen;
                // dismissing here calls DismissCallback mode 0, whereas the viewer's own dismiss
                // uses mode 1.
                Dialog(
                    onDismissRequest = DismissCallback(loadMore, 0),
                    properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
                ) {
                    ComposableLambda2(
                        request,
                        loadMore,
                        context,
                        0,
                    )
                        .Content()
                }

            }
        }
    }

    @Composable
    fun invoke(scope: LazyItemScope) {

        when (kind) {
            1 -> {

                @Suppress("UNCHECKED_CAST") val repliesU = first as List<FeedItem>
                // state must hold a FeedState; every read below casts it, so any other value
                // throws.
                @Suppress("UNCHECKED_CAST") val state = second as State<*>
                // In the footer, loading also shows when pages remain: isLoadingMore false,
                // endReached false, loadMoreFailed false and nextCursor 12 give true. The end
                // marker shows only past 8 items, so a finished list of 5 shows none.
                @Suppress("UNCHECKED_CAST") val likesViewModel = third as FeedViewModel
                // Shows loading while a page is in flight, or when more pages remain. For example,
                // endReached false, loadMoreFailed false and nextCursor 0 gives no loading.
                FeedFooter(
                    isLoadingMore = (state.value as FeedState).isLoadingMore
                            || ((!(state.value as FeedState).endReached && !(state.value as FeedState).loadMoreFailed)
                            && (state.value as FeedState).nextCursor > 0L),
                    hasError = (state.value as FeedState).loadMoreFailed,
                    endReached = (state.value as FeedState).endReached && repliesU.size > 8,
                    onRetry = { likesViewModel.loadNextPage() }
                )
            }
        }
    }
}
