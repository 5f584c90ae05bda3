/*
 * Draws the sliding underline for a tab row bound to a pager. It takes the pager's current page
 * and offset fraction, picks the neighboring tab being swiped toward, and interpolates the bar's
 * left edge and width between those two tabs.
 */
package ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import app.theme.LocalAppColors
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun tabIndicator(
    tabPositions: List<TabPosition>,
    pagerState: PagerState
) {
    // If there are no pages, nothing to show
    if (tabPositions.isEmpty()) {
        return
    }

    val currentPage = pagerState.currentPage.coerceIn(0, tabPositions.lastIndex)
    val currentPageOffsetFraction = pagerState.currentPageOffsetFraction
    // On page 1 with fraction 0.25, the target is tab 2, a quarter of the way over. With -0.25 the
    // target is tab 0, also at 0.25 after abs. Clamping makes the first or last tab its own
    // target, so the bar stays put at the edges and when the pager has more pages than tabs.
    val targetPage = (currentPage + if (currentPageOffsetFraction >= 0f) 1 else -1)
        .coerceIn(0, tabPositions.lastIndex)
    val targetPageOffsetFraction = abs(currentPageOffsetFraction)

    val indicatorOffset = lerp(
        tabPositions[currentPage].left, tabPositions[targetPage].left, targetPageOffsetFraction
    )
    val indicatorWidth = lerp(
        tabPositions[currentPage].width, tabPositions[targetPage].width, targetPageOffsetFraction
    )
    val colors = LocalAppColors.current

    // wrapContentSize(BottomStart) pins the 3dp accent bar to the bottom-left of the space. offset
    // then shifts it to the interpolated left edge.
    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(indicatorWidth)
            .height(3.dp)
            .background(colors.accent)
    )
}
