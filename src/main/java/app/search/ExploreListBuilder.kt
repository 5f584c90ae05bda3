/*
 * Adds the explore screen's rows to a lazy list in a fixed order: chart header, trend users or a
 * no-trends row, section headline, who-to-follow cards or an empty-state row, then a closing
 * no-results item.
 */
package app.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope

fun LazyListScope.ExploreListBuilder(list: List<TrendUser>,
    viewModel: AppSettings,
    palette: ExtendedColors,
    count: MutableIntState,
    scope: MutableState<Boolean>,
    coroutineScope: MutableState<List<TrendUser>>,
    itemsState: MutableState<List<TrendUser>>,
    onDismiss: (Long) -> Unit,
    lazyListState: CoroutineScope) {
    item { ChartRenderer(viewModel, palette, count, scope) }
    // The no-trends row shows only when list is empty and scope is false, so it stays hidden while
    // that flag is true.
    if (list.isEmpty() && scope.value.not()) {
        item { NoTrendsItem(viewModel, palette) }
    }
    items(list, key = TrendUserKey(count, 0)) { user ->
        TrendUserItem(user, coroutineScope, viewModel, palette)
    }
    item { HeadlineItem(viewModel, palette) }
    if (itemsState.value.isEmpty()) {
        item { EmptyStateItem(viewModel, palette) }
    }
    items(itemsState.value, key = { it.userId }) { user ->
        WhoToFollowCard(user, onDismiss, lazyListState, itemsState)
    }
    item { NoResultsItem() }
}
