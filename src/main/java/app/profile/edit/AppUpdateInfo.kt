package app.profile.edit

import androidx.compose.runtime.MutableState
import api.ApiClient
import ir.tallarel.network.app.App

/**
 * Fills the edit-profile form from the signed-in user's profile (profile.get); when the server
 * gives none, the values cached in [App] stay. Clears [isLoading] at the end either way.
 */
suspend fun AppUpdateInfo(
    isLoading: MutableState<Boolean>,
    displayName: MutableState<String>,
    bio: MutableState<String>,
    website: MutableState<String>,
    location: MutableState<String>,
    username: MutableState<String>,
    originalUsername: MutableState<String>,
    avatarUrl: MutableState<String>,
    coverUrl: MutableState<String>
) {
    val session = App.session()
    displayName.value = session.cachedFullName ?: ""
    bio.value = session.cachedBio ?: ""
    val p = runCatching { ApiClient.getProfile(session.userId) }.getOrNull()
    if (p != null) {
        displayName.value = p.fullName
        bio.value = p.bio
        // The form's link is saved as facebookPage, so it is read back from there.
        website.value = p.facebookPage.ifBlank { p.website }
        location.value = p.location
        if (p.username.isNotBlank()) {
            username.value = p.username
            originalUsername.value = p.username
        }
        if (p.avatarUrl.isNotBlank()) avatarUrl.value = p.avatarUrl
        if (p.coverUrl.isNotBlank()) coverUrl.value = p.coverUrl
    }
    isLoading.value = false
}
