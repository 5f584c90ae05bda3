package app.profile.edit

import androidx.compose.foundation.lazy.LazyListScope
import app.chat.IndexedItemContent
import ui.components.ComposeLambda
import app.feed.MemberListItemContent
import app.i18n.AppSettings
import app.navigation.ComposeSlotLambda
import insights.ListItemLookup
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the LazyListScope content for one profile tab.
 *
 * When [items] is empty, it renders a single empty-state placeholder item (via
 * [ComposeSlotLambda]). Otherwise it registers one lazy item per entry of [items],
 * with a key (via [IndexedItemContent]), a content type (via [ListItemLookup]) and
 * the item content (via [MemberListItemContent]).
 */
class ItemsListBuilder(
    private val items: List<*>,
    private val tab: ProfileTab,
    private val onSelect: AppSettings,
    private val headerContent: Function1<*, *>,
    private val itemContent: Function1<*, *>,
    private val footerContent: Function1<*, *>,
    private val scope: CoroutineScope,
    private val selectedState: androidx.compose.runtime.MutableState<*>,
    private val emptyContent: Function1<*, *>
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // An empty list still yields exactly one row, the placeholder, so the column never renders
        // blank.
        if (items.isEmpty()) {
            scope.item(content = ComposeSlotLambda(2, tab, onSelect))
        } else {
            // One lazy item per entry. Keys from IndexedItemContent must be distinct across
            // entries, since Compose rejects a repeated key in one list.
            scope.items(items.size, IndexedItemContent(items, 1, ComposeLambda.ITEM_KEY), ListItemLookup(items, 6), MemberListItemContent(items, headerContent, itemContent, footerContent, this.scope, selectedState, emptyContent))
        }
    }
}
