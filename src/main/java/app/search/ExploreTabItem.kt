/*
 * Renders one clickable tab of a lazy row. Selection is held in a MutableIntState shared by all
 * tabs and compared with each tab's index. Clicking runs an IntStateAssignLambda built from this
 * index and that state. Whichever tab matches the state gets bold primary-colored text and a 28dp
 * underline, while the others get medium secondary text and a zero-width bar.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import ui.components.IntStateAssignLambda

// Tab title with an underline indicator that is only visible for the selected tab.
class ExploreTabItem(
    val selectedTab: MutableIntState,
    val titles: List<String>,
    val colors: ExtendedColors
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Keyed on index, so the click handler is rebuilt only when this slot shows a different
        // tab, not on every recomposition.
        val onClick =
            remember(index) { IntStateAssignLambda(index, selectedTab, 2) }

        // Read during composition, so any change to selectedTab recomposes this item and restyles
        // it.
        val isSelected = selectedTab.intValue == index

        Column(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = titles.get(index),
                color = if (isSelected) colors.textPrimary else colors.textSecondary,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
            )
            Spacer(Modifier.height(8.dp))
            // The bar is always laid out 3dp tall, and unselected tabs only get zero width, so all
            // tabs keep the same height.
            Box(
                modifier = Modifier
                    .width(if (isSelected) 28.dp else 0.dp)
                    .height(3.dp)
                    .background(colors.textPrimary)
            )
        }
    }
}
