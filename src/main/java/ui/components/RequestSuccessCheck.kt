package ui.components

import api.ApiClient
import app.chat.DialogRow
import org.json.JSONObject

/**
 * Sends [query] to [dialog] and returns true when the server answered
 * without an "error" flag; any failure counts as false.
 */
class RequestSuccessCheck(val dialog: DialogRow, val query: String) {
    suspend operator fun invoke(): Boolean {
        val response = runCatching {
            // Only chatType 0 sends the dialog's profileId. Other chat types pass 0.
            val profileId = if (dialog.chatType == 0) dialog.profileId else 0L
            ApiClient.sendMessage(profileId, dialog.chatId, query)
        }.getOrNull()
        // A missing "error" field counts as success.
        return response != null && !response.optBoolean("error", false)
    }
}
