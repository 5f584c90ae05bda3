package ui.components

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.i18n

// Sends the status request; on failure resets the state and shows the error message.
class MediaLoader(
    private val statusId: Long,
    private val active: MutableState<Boolean>,
    private val translation: i18n
) {
    suspend operator fun invoke() {
        // A thrown exception counts as failure, the same as an "error" flag in the response.
        val result = runCatching { ApiClient.updateStatus(statusId, true) }.getOrNull()
        if (result == null || result.optBoolean("error", false)) {
            active.value = false
            val desc = result?.optString("error_description").orEmpty()
            // Falls back to the generic translated message when the description is absent or
            // blank.
            showMessage(desc.ifBlank { translation.requestFailed })
        }
    }
}
