package ui.components

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.i18n.AppSettings

/**
 * Deletes the post [id] on the server (it is already dropped from the offline feed cache) and
 * clears [busy]; a failure shows the server's description, or the generic error of [strings].
 */
internal suspend fun ItemActionRequest(id: Long, busy: MutableState<Any?>, strings: AppSettings) {
    val result = runCatching { ApiClient.deleteItem(id) }.getOrNull()
    busy.value = false
    if (result == null || result.optBoolean("error", false)) {
        showMessage(result?.optString("error_description").orEmpty().ifBlank { strings.genericError })
    }
}
