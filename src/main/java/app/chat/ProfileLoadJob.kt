/*
 * Saves a conversation's edited title and bio. run trims both values and sends them to the server,
 * then clears the loading flag. It then reports either an error text or the saved message through
 * the error state. Cancellation is rethrown, and any other exception counts as a failed response.
 */
package app.chat

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings
import kotlin.coroutines.cancellation.CancellationException

class ProfileLoadJob(
    private val strings: AppSettings,
    private val userId: Int,
    private val titleState: MutableState<String>,
    private val bioState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String>
) {
    suspend fun run() {
        val title = titleState.value.trim()
        val bio = bioState.value.trim()
        val result = try {
            ApiClient.updateConversation(
                chatId = userId,
                title = title,
                bio = bio
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }

        loadingState.value = false
        if (result == null || result.optBoolean("error", false)) {
            errorState.value = result?.optString("error_description")
                .orEmpty()
                .ifBlank { strings.genericError }
            return
        }
        // A blank returned title keeps the local one, whereas bio falls back only when the key is
        // missing.
        titleState.value = result.optString("title").ifBlank { titleState.value }
        bioState.value = result.optString("bio", bioState.value)
        errorState.value = strings.savedMessage
    }
}
