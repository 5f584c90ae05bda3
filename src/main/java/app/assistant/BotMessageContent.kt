/*
 * Renders a list of feed items as post cards with a divider between neighbouring cards. The
 * selected, expanded and text-visible state of each card comes from the caller's maps, keyed by
 * item id. When a map has no entry for the item, the item's own value is used. Each card's
 * callbacks are built per item by binding the caller's handlers or scope to that item together
 * with a numeric kind code.
 */
package app.assistant

import androidx.compose.runtime.Composable
import app.actions.ChatActions
import app.feed.FeedItem
import app.ui.actions.DispatchTask
import kotlinx.coroutines.CoroutineScope
import ui.components.divider
import ui.components.postCard

class BotMessageContent(
    private val items: List<FeedItem>,
    private val selectedMap: Map<Long, Boolean>,
    private val expandedMap: Map<Long, Int>,
    private val visibleMap: Map<Long, Boolean>,
    private val onSelect: (Long) -> Unit,
    private val onToggle: (FeedItem) -> Unit,
    private val onAction: (Long) -> Unit,
    private val scope: CoroutineScope,
    private val onDismiss: (Long) -> Unit
) {
    @Composable
    operator fun invoke() {
        // A divider is drawn only before cards after the first, so three items give two dividers
        // and an empty list draws nothing.
        items.forEachIndexed { index, item ->
            if (index > 0) divider()
            // Only a missing entry falls back to the item; an explicit false in the map overrides
            // an item that reports itself as favorite.
            val selected = selectedMap[item.id] ?: item.isFavorite()
            val expanded = expandedMap[item.id] ?: item.expandState
            val visible = visibleMap[item.id] ?: item.isTextVisible()
            // onFavorite uses kind 0 of LaunchActionLambda, which launches a record fetch and
            // discards its result. onCollapse and onToggleVisibility get the raw handlers, with no
            // item bound.
            postCard(
                item = item,
                isSelected = selected,
                isExpanded = expanded,
                isTextVisible = visible,
                onExpandClick = ClickDispatcher(onSelect, item, 0),
                onCollapse = onSelect,
                onSummarize = ClickDispatcher(onAction, item, 1),
                onReport = ChatActions(selectedMap, item, expandedMap, scope, 3),
                onSelection = ClickDispatcher(onSelect, item, 2),
                onFavorite = LaunchActionLambda(scope, item, 0),
                onVolume = ClickDispatcher(onDismiss, item, 3),
                onItemClick = DispatchTask(visibleMap, item, scope, 4),
                onToggleVisibility = onToggle
            )
        }
    }
}
