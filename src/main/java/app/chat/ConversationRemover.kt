/*
 * Removes a conversation on the server in one of three ways, then leaves the screen through
 * onBack, but only when the server reports no error. invoke reads the current chat id and picks
 * the request from the two type flags. A chat id of zero or below skips the server entirely and
 * goes back at once.
 */
package app.chat

import androidx.compose.runtime.MutableIntState
import api.ApiClient

/** حذف چت، ترک گروه/کانال یا حذف چت کاربران — طبق نوع مکالمه. */
class ConversationRemover(
    private val chatTypeValue: Boolean,
    private val isChannelValue: Boolean,
    private val onBack: () -> Unit,
    private val chatIdState: MutableIntState,
    private val userIdValue: Long
) {
    suspend operator fun invoke() {
        val cid = chatIdState.intValue
        if (cid > 0) {
            // The reply carries the failure (error set); a thrown request counts as failed too.
            val failed = runCatching {
                // chatTypeValue is checked first, so it wins when both flags are true. Only the
                // third branch also sends userIdValue, as the profile id.
                if (chatTypeValue) {
                    ApiClient.request(
                        "https://api.example/api/v2/method/conversations.delete",
                        mapOf("chatId" to cid.toString())
                    )
                } else if (isChannelValue) {
                    ApiClient.request(
                        "https://api.example/api/v2/method/conversations.leave",
                        mapOf("chatId" to cid.toString())
                    )
                } else {
                    ApiClient.request(
                        "https://api.example/api/v2/method/chat.remove",
                        mapOf("profileId" to userIdValue.toString(), "chatId" to cid.toString())
                    )
                }
            }.map { it.optBoolean("error", true) }.getOrDefault(true)
            // A reply with no error field counts as failed, because optBoolean defaults to true
            // here. On failure the screen stays open.
            if (failed) return
        }
        onBack()
    }
}
