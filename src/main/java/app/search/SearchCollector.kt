package app.search

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.flow.FlowCollector

/** Searches each query it collects and puts the people found into [results]. */
class SearchCollector(private val results: MutableState<List<PeopleRow>>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        searchUsers(value)
    }

    /** A failed search leaves the results as they were. */
    suspend fun searchUsers(text: String?): Any? {
        if (text == null) return Unit
        ApiClient.search(text).onSuccess { results.value = it.users }
        return Unit
    }
}
