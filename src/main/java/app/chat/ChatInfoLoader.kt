package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Loads the chat settings and updates the chat type and posting permission states. */
class ChatInfoLoader(
    val chatId: Int,
    val isLoading: MutableState<Boolean>,
    val isChannel: MutableState<Boolean>,
    val adminsOnly: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        isLoading.value = true
        // A failed fetch leaves info null, which defaults to type 2 and admins-only posting.
        val info = runCatching { ApiClient.fetchChatInfo(chatId) }.getOrNull()
        val chatType = info?.optInt("chatType", 2) ?: 2
        isChannel.value = chatType == 2
        val whoCanPost = info?.optString("whoCanPost") ?: ""
        // Without an explicit setting, chats of type 2 only let admins post
        adminsOnly.value = if (whoCanPost == "members" || whoCanPost != "admins" && chatType != 2) false else true
        isLoading.value = false
    }
}
