package app.chat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import ui.components.PagerTabIndicators

internal class PagerPageContent(
    private val pagerState: PagerState,
    private val kind: Int,
) {
    /**
     * The `when` has only an `else` branch, so `kind` never changes the output: every value draws
     * the same tab indicator.
     */
    @Composable
    operator fun invoke(positions: List<*>) {
        when (kind) {
            else -> PagerTabIndicators.tabIndicator(positions = positions, pagerState = pagerState)
        }
    }
}
