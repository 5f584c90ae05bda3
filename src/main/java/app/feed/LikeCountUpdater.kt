package app.feed

import api.ApiClient

/**
 * Toggles the like on the given item optimistically, then sends it to the
 * server. On failure the previous like state and count are restored; on
 * success the server's `myLike` and `likesCount` values are applied when
 * present.
 */
internal suspend fun updateLikeCount(
    item: FeedItem,
    viewModel: FeedViewModel,
) {
    val itemId = item.id
    val state = viewModel.uiState
    // The item counts as liked if either source says so. The rollback writes this merged value
    // back into likedIds.
    val previousLiked = itemId in state.value.likedIds || item.isMyLike
    val previousLikes = state.value.likeCounts[itemId] ?: item.likesCount
    val willLike = !previousLiked
    // The count never drops below 0. Unliking at 0 stays at 0, unliking at 5 gives 4, and liking
    // at 5 gives 6.
    val newLikes = if (previousLiked) (previousLikes - 1).coerceAtLeast(0) else previousLikes + 1

    // Optimistic update
    item.isMyLike = willLike
    item.likesCount = newLikes
    state.value = state.value.copy(
        seq = state.value.seq + 1,
        likedIds = if (willLike) state.value.likedIds + itemId else state.value.likedIds - itemId,
        likeCounts = state.value.likeCounts + (itemId to newLikes),
    )

    val response = ApiClient.setLike(itemId, willLike)

    // A reply without an 'error' key is treated as a failure.
    if (response.optBoolean("error", true)) {
        // Rollback optimistic update
        item.isMyLike = previousLiked
        item.likesCount = previousLikes
        state.value = state.value.copy(
            seq = state.value.seq + 1,
            likedIds = if (previousLiked) state.value.likedIds + itemId else state.value.likedIds - itemId,
            likeCounts = state.value.likeCounts + (itemId to previousLikes),
        )
    } else {
        // Prefer the server's 'myLike' flag, given as a boolean or as an integer.
        val serverLiked = when {
            // An integer-coded boolean is read as a number: 1 means liked, any other value not.
            response.opt("myLike") is Number -> response.optInt("myLike", 0) == 1
            response.optBoolean("myLike", willLike) -> true // 'myLike' is true, or missing and willLike is true
            // optBoolean falls back on a string "1", so this branch catches it when willLike is
            // false.
            response.optInt("myLike", 0) == 1 -> true // Also accept string-coded boolean ("1")
            else -> false
        }
        val authoritative = if (response.has("likesCount")) {
            // A non-numeric 'likesCount' falls back to the optimistic count.
            response.optInt("likesCount", newLikes)
        } else {
            newLikes
        }

        // Force the authoritative interpretation to override the optimistic update in the state.
        item.isMyLike = serverLiked
        item.likesCount = authoritative
        state.value = state.value.copy(
            seq = state.value.seq + 1,
            likedIds = if (serverLiked) state.value.likedIds + itemId else state.value.likedIds - itemId,
            likeCounts = state.value.likeCounts + (itemId to authoritative),
        )
    }
}
