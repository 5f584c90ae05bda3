package app.chat

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.notifications.ui.scrollToPageCoroutine

/**
 * mode picks the scroll helper: 0 runs PagerScrollToPage, 1 runs scrollToPageCoroutine, and any
 * other value animates the pager itself, as the profile pager does. Each runs in a new coroutine on scope.
 */
private class PagerScrollAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val page: Int,
    private val mode: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (mode) {
            0 -> scope.launch { PagerScrollToPage(pagerState, page).run() }
            1 -> scope.launch { scrollToPageCoroutine(pagerState, page) }
            // The profile pager's scroll is inlined where it is used (ProfileHeaderItem).
            else -> scope.launch { pagerState.animateScrollToPage(page) }
        }
    }
}
