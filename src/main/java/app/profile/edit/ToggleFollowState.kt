package app.profile.edit

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.model.FeedItem

suspend fun toggleFollowState(profile: FeedItem, followersState: MutableState<List<*>>) {
    val oldFollowing = profile.isFollowing
    val oldCount = profile.followersCount
    // Optimistic update. The follower count never goes below zero when unfollowing.
    profile.isFollowing = !oldFollowing
    profile.followersCount = if (oldFollowing) maxOf(0, oldCount - 1) else oldCount + 1
    followersState.value = (followersState.value as Iterable<*>).toList()
    val response = ApiClient.setLike(profile.id, !oldFollowing)
    // A missing "error" field counts as failure, and both fields are restored.
    if (response.optBoolean("error", true)) {
        profile.isFollowing = oldFollowing
        profile.followersCount = oldCount
        followersState.value = (followersState.value as Iterable<*>).toList()
    }
}
