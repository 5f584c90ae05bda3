/*
 * Fetches dialogs, parses each entry and publishes to chatsState only rows with chatType 0 and a
 * positive profileId.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient

suspend fun LoadChatsJob(chatsState: MutableState<List<DialogRow>?>) {
    val result = runCatching { ApiClient.instance.getDialogs() }.getOrNull()
    val chatsArray = result?.let {
        // The first array found among "items", "chats" and "dialogs" is used; a failed request or
        // no array gives an empty list, never null.
        it.optJSONArray("items") ?: it.optJSONArray("chats") ?: it.optJSONArray("dialogs")
    }
    val chats = buildList {
        if (chatsArray != null) {
            for (index in 0 until chatsArray.length()) {
                val chat = chatsArray.optJSONObject(index)?.let { parseChat(it) } ?: continue
                if (chat.chatType == 0 && chat.profileId > 0) {
                    add(chat)
                }
            }
        }
    }
    chatsState.value = chats
}
