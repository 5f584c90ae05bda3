package app.post.ui

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem

/** Loads [model] again from the server into [state]; a failed request leaves the state as it was. */
internal suspend fun feedItemRefreshRequest(model: FeedItem, state: MutableState<FeedItem?>) {
    val fresh = runCatching { ApiClient.getItem(model.id) }.getOrNull() ?: return
    state.value = fresh
}
