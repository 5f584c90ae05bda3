package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.config.AudioProcessor
import ui.components.ChatMessage as ConversationInfo

internal class JoinChatAction(
    private val onJoined: (Int, String, Int) -> Unit,
    private val isJoining: MutableState<Boolean>,
    private val inviteCode: String,
    private val joinedChat: MutableState<ConversationInfo?>,
) {
    suspend fun run() {
        isJoining.value = true

        val response = runCatching { ApiClient.fetchLinkPreview("https://app.example/join/$inviteCode") }.getOrNull()
        // Null when there is no response or it carries an error flag.
        joinedChat.value = response?.takeUnless { it.optBoolean("error", false) }?.let { AudioProcessor.parseLinkObject(it) }
        var newChatId = response?.optInt("chatId", 0) ?: 0
        var role = response?.optString("role").orEmpty()
        // Either 1 or true counts as joined.
        val alreadyJoined = (response?.optInt("joined", 0) == 1) ||
            (response?.optBoolean("joined") == true)
        var isJoinedNow = alreadyJoined || role == "owner" || role == "admin" || role == "member"
        // A blank title falls back to the chat title, and no preview gives an empty title.
        val title = joinedChat.value?.let { info -> info.title.ifBlank { info.chatTitle } }.orEmpty()
        val chatTypeForOpen = joinedChat.value?.type ?: response?.optInt("chatType", 1) ?: 1

        // If preview already tells us we can open, do it NOW (no extra fetch)
        if (newChatId > 0 && isJoinedNow) {
            onJoined(newChatId, title, chatTypeForOpen)
            return
        }

        // Without a chat id there is nothing to open or check.
        if (newChatId <= 0) { isJoining.value = false; return}

        // Optional quick check for roles from server (only when preview was indeterminate)
        val chat = runCatching { ApiClient.getChat(newChatId) }.getOrNull()
        role = chat?.optString("role").orEmpty()
        // Any non-blank role from the server counts as joined.
        if (chat?.optBoolean("error", false) == false && role.isNotBlank()) {
            val finalTitle = chat.optString("title").ifBlank { title }
            val finalType = chat.optInt("chatType", chatTypeForOpen)
            onJoined(newChatId, finalTitle, finalType)
            return
        }

        // Reached when the chat fetch fails, reports an error, or returns no role.
        isJoining.value = false
    }
}
