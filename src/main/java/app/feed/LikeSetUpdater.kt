/*
 * Flips an item's pending-like mark in both the item and likePending, calls addFavorite or
 * removeFavorite to match, and reverts both if the response reports an error.
 */
package app.feed

import api.ApiClient

internal suspend fun updateLikeSet(
    item: FeedItem,
    viewModel: FeedViewModel,
) {
    val itemId = item.id
    val state = viewModel.uiState
    // If either the set or the item marks it pending, this call removes the mark.
    val willLike = itemId !in state.value.likePending && !item.isLikePending

    // Toggle pending set and optimistic feedback
    item.isLikePending = willLike
    state.value = state.value.copy(
        seq = state.value.seq + 1,
        likePending = if (willLike) state.value.likePending + itemId else state.value.likePending - itemId,
    )

    val apiCallResult = if (willLike) ApiClient.addFavorite(itemId) else ApiClient.removeFavorite(itemId)

    // Rollback optimistic update on failure
    if (apiCallResult.optBoolean("error", true)) {
        // A response with no "error" field also reverts, since the default is true.
        item.isLikePending = !willLike
        state.value = state.value.copy(
            seq = state.value.seq + 1,
            likePending = if (willLike) state.value.likePending - itemId else state.value.likePending + itemId,
        )
    }
}
