/*
 * Scrolls the pager with animation to a fixed page and suspends until the scroll ends.
 */
package app.chat

import androidx.compose.foundation.pager.PagerState

internal class PagerScrollToPage(
    private val pagerState: PagerState,
    private val page: Int,
) {
    suspend fun run() {
        pagerState.animateScrollToPage(page)
    }
}
