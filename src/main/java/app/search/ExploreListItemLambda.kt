package app.search

import app.assistant.ClickDispatcher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import ui.components.postCard

// Renders one feed item of the explore list as a post card.
class ExploreListItemLambda(
    val items: List<FeedItem>,
    val onItemClick: (Long) -> Unit,
    val onItemEvent: (FeedItem) -> Unit,
    val onItemSelected: (FeedItem) -> Unit,
    val scope: CoroutineScope,
    val onItemUpdated: (FeedItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or get throws.
        val item = items.get(index)

        // The original card's positional arguments mapped onto the built card: slot 5 (open the
        // item by id) is the card click and slot 14 the share action; the others have no
        // counterpart in the built card.
        postCard(
            item = item,
            onClick = ClickDispatcher(onItemClick, item, 8),
            onShare = onItemEvent,
        )
    }
}
