package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import api.ApiClient
import api.ImageUriReader
import app.i18n.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Creates a group or channel from the form state, then sets its bio and photo in a second request.
 * The result reaches onResult and onDone only on success; on error it goes to errorState.
 */
class ChatLoader(
    private val repository: AppSettings,
    private val onResult: (ChatItem) -> Unit,
    private val onDone: () -> Unit,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val chatTypeState: MutableIntState,
    private val titleState: MutableState<String>,
    private val photoUriState: MutableState<Uri?>,
    private val context: Context,
    private val bioState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        errorState.value = null
        // Only 2 creates a channel; every other value creates a group.
        val type = if (chatTypeState.intValue == 2) "channel" else "group"
        val titleText = titleState.value.trim()
        val result = runCatching { ApiClient.createConversation(type, titleText) }
        // A thrown failure is turned into the same error shape the server returns, so one branch
        // handles both. A null message becomes "network".
        val json = result.getOrElse {
            JSONObject().put("error", true).put("error_description", it.message ?: "network")
        }
        if (json.optBoolean("error", false)) {
            loadingState.value = false
            errorState.value = json.optString("error_description", repository.genericError)
            return
        }
        // The response may wrap the chat in "chat" or return it at top level.
        val chatObj = json.optJSONObject("chat") ?: json
        // Falls back from "id" to "chatId", then to 0. Zero skips the follow-up update.
        val chatId = chatObj.optInt("id", chatObj.optInt("chatId", 0))
        // The picked photo is uploaded first; a failed upload leaves its URL null.
        val uploadedPhotoUrl: String? = photoUriState.value?.let {
            runCatching { withContext(Dispatchers.IO) { ImageUriReader(context, it, 0L).read() } }
                .onFailure { e -> if (e is CancellationException) throw e }
                .getOrNull()
        }
        // Runs the update only when there is a non-blank bio or a non-blank uploaded URL. Any
        // failure is swallowed and the chat is still reported.
        if (chatId > 0 && (!bioState.value.isBlank() || (uploadedPhotoUrl != null && !uploadedPhotoUrl.isBlank()))) {
            runCatching {
                // A blank bio is sent as null, not as an empty string.
                val b = bioState.value.let { b2 -> b2.trim() }.let { b2 -> if (b2.isBlank()) null else b2 }
                ApiClient.updateConversation(chatId, photoUrl = uploadedPhotoUrl, bio = b)
            }
        }
        loadingState.value = false
        // Every field comes from the creation response, not from the follow-up update.
        val item = ChatItem(
            id = chatObj.optInt("id", chatObj.optInt("chatId", 0)),
            title = chatObj.optString("title").ifBlank { chatObj.optString("fullname") },
            photoUrl = chatObj.optString("photoUrl"),
            chatType = chatObj.optInt("chatType", chatTypeState.intValue)
                .let { if (it == 2) 2 else 1 },
            role = chatObj.optString("role").ifBlank { "owner" },
            inviteCode = chatObj.optString("inviteCode"),
            bio = chatObj.optString("bio"),
            lastMessageTitle = chatObj.optString("title").ifBlank { chatObj.optString("fullname") },
            participantsCount = chatObj.optInt("memberCount", 1),
        )
        // onResult runs before onDone.
        onResult(item)
        onDone()
    }
}
