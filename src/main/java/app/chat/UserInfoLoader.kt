package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import ui.components.resolveDisplayName

private suspend fun UserInfoLoader(
    userId: Long,
    displayNameState: MutableState<String>,
    avatarUrlState: MutableState<String>,
    usernameState: MutableState<String>
) {
    if (userId <= 0L) return
    if (displayNameState.value.isNotBlank() && avatarUrlState.value.isNotBlank()) return

    val response = runCatching { ApiClient.getProfile(userId) }.getOrNull()
        ?: return

    if (displayNameState.value.isBlank()) {
        displayNameState.value = resolveDisplayName(response.name, response.username)
    }
    if (usernameState.value.isBlank()) {
        usernameState.value = response.username.orEmpty()
    }
    if (avatarUrlState.value.isBlank()) {
        avatarUrlState.value = response.avatarUrl
            ?.takeIf { it.isNotBlank() }
            ?: response.photoUrl.orEmpty()
    }
}
