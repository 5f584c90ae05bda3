package ui.components

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.core.content.edit
import api.ApiClient
import ir.tallarel.network.app.App

/** Fetches the current user's following/followers counts into the given states and caches them in preferences. */
internal suspend fun updateFollowCounts(app: App, following: MutableIntState, followers: MutableIntState) {
    // A null profile ends the block before any write, and a thrown error is swallowed; the states
    // then keep their old values.
    runCatching {
        val myProfile = ApiClient.getProfile(app.userId) ?: return@runCatching
        // following: the total when it is positive, otherwise the plain following count
        following.intValue = myProfile.followingTotal.takeIf { it > 0 } ?: myProfile.followingCount
        followers.intValue = myProfile.followersCount

        // save to preferences so the next app launch shows the latest counts immediately
        val following2 = following.intValue
        val followers2 = followers.intValue
        // edit {} applies asynchronously by default, so the write doesn't block this coroutine.
        App.getInstance().getSharedPreferences("tallarel_offline_cache", Context.MODE_PRIVATE).edit {
            putInt("following_count", following2)
            putInt("followers_count", followers2)
        }
    }
}
