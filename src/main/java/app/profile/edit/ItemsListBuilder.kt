package app.profile.edit

import androidx.compose.foundation.lazy.LazyListScope
import app.i18n.AppSettings
import app.model.Post
import kotlinx.coroutines.CoroutineScope
import ui.components.EmptyState
import ui.components.postCard

/**
 * Builds the LazyListScope content for one profile tab.
 *
 * When [items] is empty, it renders a single empty-state placeholder item. Otherwise it registers
 * one lazy item per entry of [items], keyed by the post id, each drawn as a post card.
 */
class ItemsListBuilder(
    private val items: List<Post>,
    private val tab: ProfileTab,
    private val onSelect: AppSettings,
    private val headerContent: (Long) -> Unit,
    private val itemContent: (Long) -> Unit,
    private val footerContent: (Long) -> Unit,
    private val scope: CoroutineScope,
    private val selectedState: androidx.compose.runtime.MutableState<*>,
    private val emptyContent: (Long) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // An empty list still yields exactly one row, the placeholder, so the column never renders
        // blank.
        if (items.isEmpty()) {
            scope.item {
                // Only LIKED has its own message; every other tab shares emptyTabMessage.
                val title = when (tab) {
                    ProfileTab.POSTS -> onSelect.emptyPostsTitle
                    ProfileTab.IMAGES -> onSelect.emptyImagesTitle
                    ProfileTab.VIDEOS -> onSelect.emptyVideosTitle
                    ProfileTab.LIKED -> onSelect.emptyLikedTitle
                }
                val message = if (tab == ProfileTab.LIKED) onSelect.emptyLikedMessage else onSelect.emptyTabMessage
                EmptyState(title, message)
            }
        } else {
            // One lazy item per entry. Keys must be distinct across entries, since Compose rejects
            // a repeated key in one list.
            scope.items(items.size, key = { items[it].id }, contentType = { "post" }) { index ->
                val post = items[index]
                postCard(
                    post,
                    onClick = { headerContent(post.id) },
                    onOpenProfile = { footerContent(post.authorId) },
                    onMoreClick = { itemContent(it.id) },
                )
            }
        }
    }
}
