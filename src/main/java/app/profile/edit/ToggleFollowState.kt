/*
 * Toggles following optimistically by updating the profile and UI state first, then calling the
 * API and restoring the old values if the reply reports an error.
 */
package app.profile.edit

import androidx.compose.runtime.MutableState
import api.ApiClient
import model.UserProfile

suspend fun toggleFollowState(profile: UserProfile, followersState: MutableState<Boolean>) {
    val oldFollowing = profile.follow == true
    val oldCount = profile.followersCount
    profile.follow = !oldFollowing
    // Unfollowing never drops the count below zero, so a count of 0 stays 0.
    profile.followersCount = if (oldFollowing) maxOf(0, oldCount - 1) else oldCount + 1
    followersState.value = profile.follow
    val response = ApiClient.followProfile(profile.id, !oldFollowing)
    // A reply with no "error" key is treated as failure and rolled back.
    if (response.optBoolean("error", true)) {
        profile.follow = oldFollowing
        profile.followersCount = oldCount
        followersState.value = oldFollowing
    }
}
