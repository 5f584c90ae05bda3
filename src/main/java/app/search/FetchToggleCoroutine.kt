/*
 * Sends a follow or unfollow request for the user, and if it throws or the reply has error set to
 * true, sets state back to the opposite of following.
 */
package app.search

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CoroutineScope

class FetchToggleCoroutine(val following: Boolean,
    val repository: PeopleRow,
    val state: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = runCatching { ApiClient.setFollow(repository.userId, following) }.getOrNull()
        // Revert the toggled state when the request failed
        if (response == null || response.optBoolean("error", false)) {
            state.value = !following
        }
    }
}
