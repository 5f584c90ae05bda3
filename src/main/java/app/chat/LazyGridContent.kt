/*
 * Fills a grid with a leading GifPanelCell followed by one cell per entry in itemsState. Each of
 * those cells is built by ExploreItemsLambda and wired to onItemClick.
 */
package app.chat

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import ui.components.ListIndexMapper
import app.theme.ExtendedColors
import app.search.ExploreItemsLambda

class LazyGridContent(
    private val owner: ExtendedColors,
    private val launcher: ManagedActivityResultLauncher<Any, Any?>,
    private val isAdmin: Boolean,
    private val itemsState: MutableState<List<*>>,
    private val onItemClick: (Any?) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.item { GifPanelCell(owner, launcher, isAdmin) }
        // The list is read once per call, so the count, keys and cells all use the same snapshot.
        val value = itemsState.value
        // The null is the span argument, so each cell uses the default span.
        scope.items(
            value.size,
            // Saved GIFs are files: each is keyed by its absolute path.
            ListIndexMapper(17, value, KeySelector.fileAbsolutePath) as (Int) -> Any,
            null,
            ListIndexMapper(18, value, KeySelector.nullSelector2),
            ExploreItemsLambda(1, value, onItemClick)
        )
    }
}
