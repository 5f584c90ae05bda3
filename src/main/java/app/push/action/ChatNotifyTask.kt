/*
 * Builds a coroutine block that posts the chat id to the chat.typing API method and swallows any
 * exception the call throws.
 */
package app.push.action

import api.ApiClient
import kotlinx.coroutines.CoroutineScope

fun ChatNotifyTask(chatId: Int): suspend CoroutineScope.() -> Unit = {
    runCatching { ApiClient.post("https://social.example/api/v2/method/chat.notify".replace("chat.notify", "chat.typing"), mapOf("chatId" to chatId.toString())) }
}
