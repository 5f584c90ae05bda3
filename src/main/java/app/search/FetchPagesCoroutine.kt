package app.search

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.cache.AppCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class FetchPagesCoroutine(val repository: PeopleRow,
    val itemsState: MutableState<List<PeopleRow>>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The caller has already removed this user from the list and cache before this request.
        val response = try {
            ApiClient.setFollow(repository.userId, true)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            null
        }
        // Put the user back into the list when the request fails or the server reports an error
        if (response == null || response.optBoolean("error", false)) {
            // Appended, so a restored user lands at the end of the list, not its old position.
            itemsState.value = itemsState.value + listOf(repository)
            AppCache.users = itemsState.value
        }
    }
}
