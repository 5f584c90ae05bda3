/*
 * Sends a report through ApiClient.reportItem with the current count and trimmed input, raising
 * the loading flag for the call. Success needs a non-null body whose "error" flag, read with a
 * false default, is false; it shows the sent message and runs onSuccess, and anything else shows
 * the failure message.
 */
package ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import api.ApiClient
import app.i18n.AppSettings

internal suspend fun sendFollowRequest(
    messages: AppSettings,
    onSuccess: () -> Unit,
    loading: MutableState<Boolean>,
    userId: Long,
    actionType: Int,
    count: MutableIntState,
    input: State<String>,
) {
    loading.value =
        true
    val result =
        runCatching {
            ApiClient.reportItem(
                actionType,
                count.intValue,
                userId,
                input.value.trim(),
            )
        }
    // Cleared before the result is checked, so a thrown exception also ends loading.
    loading.value =
        false
    val body =
        result.getOrNull()
    if (body != null && !body.optBoolean("error", false)) {
        showMessage(
            messages.requestSentMessage,
        )
        onSuccess()
    } else {
        showMessage(
            messages.requestFailedMessage,
        )
    }
}
