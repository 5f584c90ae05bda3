/*
 * Draws the tab-row indicator from the given tab positions and ties it to the pager state; every
 * kind value takes the same branch.
 */
package app.chat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.material3.TabPosition
import ui.components.tabIndicator

internal class PagerPageContent(
    private val pagerState: PagerState,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(positions: List<TabPosition>) {
        when (kind) {
            else -> tabIndicator(tabPositions = positions, pagerState = pagerState)
        }
    }
}
