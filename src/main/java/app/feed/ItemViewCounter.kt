package app.feed

import api.ApiClient

internal suspend fun countItemView(
    item: FeedItem,
    viewModel: FeedViewModel,
) {
    val response = ApiClient.markViewed(item.id)
    // A missing 'error' key counts as success. Only an explicit true skips the update.
    if (!response.optBoolean("error", false)) {
        // Mark the item viewed in place and bump seq so observers re-read it.
        item.isViewed = true
        item.viewCount++
        val state = viewModel.uiState
        state.value = state.value.copy(seq = state.value.seq + 1)
    }
}
