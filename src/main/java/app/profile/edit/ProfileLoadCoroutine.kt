/*
 * Loads a user's profile and the first page of their wall into Compose state holders, for use as a
 * suspend block. It resets the pager to page 0, marks refreshing and clears the previous error. It
 * then fills the profile, highlights, counts and verified flag in order. When forceRefresh is set,
 * it falls back to the cached own profile and writes pinned-post and follow counts to shared
 * state. Failures become a readable error message.
 */
package app.profile.edit

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import api.Sentinels
import api.ApiClient
import api.WallPage
import app.i18n.AppSettings
import ir.tallarel.network.app.App
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import app.model.Post
import model.UserProfile

class ProfileLoadCoroutine(
    private val pagerState: PagerState,
    private val userId: Long,
    private val forceRefresh: Boolean,
    private val strings: AppSettings,
    private val refreshing: MutableState<Boolean>,
    private val errorText: MutableState<String?>,
    private val profileState: MutableState<UserProfile?>,
    private val highlights: MutableState<List<Post>>,
    private val totalCount: MutableLongState,
    private val hasMore: MutableState<Boolean>,
    private val isVerified: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returning to the first page keeps the refreshed list from appearing mid-scroll.
        if (pagerState.currentPage != 0) {
            pagerState.scrollToPage(0)
        }
        refreshing.value = true
        errorText.value = null
        try {
            profileState.value = ApiClient.getProfile(userId)
            if (profileState.value == null && forceRefresh) {
                profileState.value = localProfile()
            }
            // A wall request failure is swallowed here and yields an empty list. It does not fail
            // the whole load.
            val wall: WallPage? = runCatching { ApiClient.getUserWall(userId, 0L) }.getOrNull()
            val items: List<Post> = wall?.items ?: emptyList()
            highlights.value = items
            if (forceRefresh && wall != null) {
                val first = items.firstOrNull { it.pinned == 1 }
                val firstId = first?.id ?: 0L
                // The id of the first post with pinned == 1 is stored, and negative ids are
                // clamped to 0. With no pinned post the stored value is 0.
                Sentinels.negOneState.value = if (firstId < 0L) 0L else firstId
            }
            totalCount.longValue = wall?.nextBefore ?: 0L
            // This is true only when a wall was fetched and it reports more pages.
            hasMore.value = wall?.hasMore == true
            val value = profileState.value
            if (value != null) {
                isVerified.value = value.verified || value.officialBadge
                if (forceRefresh) {
                    // followsCount is the fallback when followingCount is not positive. For
                    // example, followingCount 0 and followsCount 12 stores 12.
                    val following = if (value.followingCount > 0) value.followingCount else value.followsCount
                    val followers = value.followersCount
                    App.getInstance().getSharedPreferences("tallarel_offline_cache", 0).edit()
                        .putInt("following_count", following)
                        .putInt("followers_count", followers)
                        .apply()
                }
            }
            // A successful call that still leaves no profile is reported as "not found", not as an
            // error.
            if (profileState.value == null) {
                errorText.value = strings.profileNotFound
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is never shown to the user as an error message.
            throw e
        } catch (e: Throwable) {
            var message: String? = e.message
            if (message != null) {
                if (message.isBlank()) message = null
                // Blank and null messages both collapse to genericError. For example, "  " becomes
                // genericError.
                if (message == null) message = strings.genericError
            } else {
                message = strings.genericError
            }
            errorText.value = message
            if (profileState.value == null && forceRefresh) {
                profileState.value = localProfile()
            }
        }
        refreshing.value = false
    }

    /** Builds the own profile from the values cached in [App]. */
    private fun localProfile(): UserProfile {
        // Only the identity fields are filled. Counts and flags keep the UserProfile defaults.
        val p = UserProfile()
        p.id = App.getInstance().userId
        p.username = App.getInstance().username
        p.fullName = App.getInstance().fullname
        p.avatarUrl = App.getInstance().photoUrl
        p.bio = App.getInstance().bio
        // A null cached phone becomes an empty string.
        p.phone = App.getInstance().phone ?: ""
        return p
    }
}
