package app.chat

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.notifications.ui.ScrollToPageCoroutine
import app.profile.edit.ProfileScrollToPage

/**
 * mode picks the scroll helper: 0 runs PagerScrollToPage, 1 runs ScrollToPageCoroutine, and any
 * other value runs ProfileScrollToPage. Each runs in a new coroutine on scope.
 */
private class PagerScrollAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
    private val mode: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (mode) {
            0 -> scope.launch { PagerScrollToPage(pagerState, page) }
            1 -> scope.launch { ScrollToPageCoroutine(pagerState, page) }
            else -> scope.launch { ProfileScrollToPage(pagerState, page) }
        }
    }
}
