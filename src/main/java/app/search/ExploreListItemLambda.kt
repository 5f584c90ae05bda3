package app.search

import app.assistant.ClickDispatcher
import app.assistant.LaunchActionLambda
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import ui.components.postCard

// Renders one feed item of the explore list as a post card.
class ExploreListItemLambda(
    val items: List<FeedItem>,
    val onItemClick: (FeedItem) -> Unit,
    val onItemEvent: (FeedItem) -> Unit,
    val onItemSelected: (FeedItem) -> Unit,
    val scope: CoroutineScope,
    val onItemUpdated: (FeedItem) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items, or get throws.
        val item = items.get(index)

        // Arguments are positional and must follow postCard's parameter order exactly. Adjacent
        // Booleans and nulls would silently swap meaning if reordered, and the compiler would not
        // flag it.
        postCard(
            item,
            false,
            0,
            false,
            ClickDispatcher(onItemClick, item, 8),
            onItemClick,
            ClickDispatcher(onItemSelected, item, 9),
            LaunchActionLambda(item, scope, 2),
            ClickDispatcher(onItemClick, item, 10),
            LaunchActionLambda(scope, item, 3),
            ClickDispatcher(item, onItemUpdated, 11),
            null,
            null,
            onItemEvent,
            false,
            false,
            false,
            false,
            null
        )
    }
}
