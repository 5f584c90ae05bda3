/*
 * Chooses which screen to compose from a stored variant: 0 and 1 both call ExploreScreen with the
 * same five callbacks, and any other value calls BookmarksScreen. The first constructor always
 * sets variant 2 and takes a no-argument onFeedEvent. The second takes a one-argument onFeedEvent
 * and an explicit variant. Because onFeedEvent is stored untyped and cast back inside invoke, the
 * variant must match the shape of the lambda passed in.
 */
package app.search

import androidx.compose.runtime.Composable
import app.bookmarks.BookmarksScreen

// Recomposition entry shared by the explore screens (variants 0 and 1) and the bookmarks screen (variant 2).
class ExploreComposableLambda : @Composable () -> Unit {

    val variant: Int
    val onToggleFollow: (Any?) -> Unit
    val onLoadMore: (Any?) -> Unit
    val onTabSelected: (Any?) -> Unit
    val onUserClick: (Any?) -> Unit
    /**
     * Typed as Function<*> so it can hold either a () -> Unit or an (Any?) -> Unit; invoke casts
     * it back according to variant.
     */
    val onFeedEvent: Function<*>
    val changed: Int
    val defaults: Int

    constructor(
        onFeedEvent: () -> Unit,
        onToggleFollow: (Any?) -> Unit,
        onLoadMore: (Any?) -> Unit,
        onTabSelected: (Any?) -> Unit,
        onUserClick: (Any?) -> Unit,
        changed: Int,
        defaults: Int
    ) {
        // Fixed at 2 so invoke takes the else branch, whose cast to () -> Unit matches the
        // no-argument lambda taken here.
        this.variant = 2
        this.onFeedEvent = onFeedEvent
        this.onToggleFollow = onToggleFollow
        this.onLoadMore = onLoadMore
        this.onTabSelected = onTabSelected
        this.onUserClick = onUserClick
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        onToggleFollow: (Any?) -> Unit,
        onLoadMore: (Any?) -> Unit,
        onTabSelected: (Any?) -> Unit,
        onUserClick: (Any?) -> Unit,
        onFeedEvent: (Any?) -> Unit,
        changed: Int,
        defaults: Int,
        variant: Int
    ) {
        // Only 0 and 1 select ExploreScreen, which expects the (Any?) -> Unit form taken here; any
        // other value reaches the BookmarksScreen branch.
        this.variant = variant
        this.onToggleFollow = onToggleFollow
        this.onLoadMore = onLoadMore
        this.onTabSelected = onTabSelected
        this.onUserClick = onUserClick
        this.onFeedEvent = onFeedEvent
        this.changed = changed
        this.defaults = defaults
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (variant) {
            0 -> {
                ExploreScreen(
                    onToggleFollow,
                    onLoadMore,
                    onTabSelected,
                    onUserClick,
                    onFeedEvent as (Any?) -> Unit
                )
            }
            // Same call as variant 0; the two variants differ only in the stored value.
            1 -> {
                ExploreScreen(
                    onToggleFollow,
                    onLoadMore,
                    onTabSelected,
                    onUserClick,
                    onFeedEvent as (Any?) -> Unit
                )
            }
            else -> {
                // The argument order differs from ExploreScreen: the feed-event callback comes
                // first here.
                BookmarksScreen(
                    onFeedEvent as () -> Unit,
                    onToggleFollow,
                    onLoadMore,
                    onTabSelected,
                    onUserClick
                )
            }
        }
    }
}
