package app.notifications.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Animates the pager to the given page.
 */
suspend fun scrollToPageCoroutine(pagerState: PagerState, page: Int) {
    // Suspends until the animation finishes or the calling coroutine is cancelled.
    pagerState.animateScrollToPage(page)
}
