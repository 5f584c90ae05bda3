package app.notifications.ui

import androidx.compose.runtime.MutableState
import api.ApiClient

/**
 * Sends the request for [id] and updates [ids] with it when the response reports an error.
 */
suspend fun removeErrorCoroutine(id: Long, ids: MutableState<Set<Long>>) {
    val result = ApiClient.followProfile(id, true)
    val error = result.optBoolean("error", false)
    if (error) {
        // Runs only when the response's error flag is true. A missing flag counts as false.
        ids.value = ids.value - id
    }
}
