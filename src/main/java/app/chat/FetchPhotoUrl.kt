/*
 * Reads an image from a content URI on the IO dispatcher and sends it to the server as the
 * conversation photo. The outcome goes to the shared error and photo-URL states, and both exit
 * paths clear the loading flag.
 */
package app.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApiClient
import api.ImageUriReader
import app.i18n.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun FetchPhotoUrl(
    strings: AppSettings,
    context: Context,
    uri: Uri,
    errorState: MutableState<String>,
    userId: Int,
    photoUrlState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    val compressed = runCatching {
        withContext(Dispatchers.IO) { ImageUriReader(context, uri, 0L).read() }
    }.getOrNull()
    // A failed read becomes null through getOrNull, so null, empty or blank data all stop here
    // with the default error.
    if (compressed.isNullOrBlank()) {
        errorState.value = strings.defaultError
        loadingState.value = false
        return
    }
    val response: JSONObject? = runCatching {
        ApiClient.updateConversation(
            chatId = userId,
            photoUrl = compressed
        )
    }.getOrNull()
    if (response == null || response.optBoolean("error", false)) {
        val desc = response?.optString("error_description").orEmpty()
        errorState.value = desc.ifBlank { strings.defaultError }
    } else {
        // If the reply has no usable photoUrl, the read image data itself becomes the shown value.
        val newPhoto = response.optString("photoUrl").ifBlank { compressed }
        photoUrlState.value = newPhoto
        errorState.value = strings.photoUploaded
    }
    loadingState.value = false
}
