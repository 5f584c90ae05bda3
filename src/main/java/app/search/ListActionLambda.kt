package app.search

import androidx.compose.runtime.MutableState
import app.cache.AppCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind fixes itemsState's type: List<PeopleRow> state for 0, Boolean state otherwise; a mismatched
 * pair fails at runtime.
 */
class ListActionLambda(val scope: CoroutineScope,
    val itemsState: MutableState<*>,
    val repository: PeopleRow,
    val kind: Int) : () -> Unit {
    override operator fun invoke() {
        // Kind 0 removes the user from the list, any other kind toggles a flag state
        when (this.kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val users = this.itemsState as MutableState<List<PeopleRow>>
                // Optimistic removal: list and cache change before the request is sent.
                users.value = users.value.filter { it.userId != repository.userId }
                AppCache.users = users.value
                scope.launch(block = FetchPagesCoroutine(repository, users))
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val flag = this.itemsState as MutableState<Boolean>
                // Flipped before the request so the UI responds immediately.
                val following = !flag.value
                flag.value = following
                scope.launch(block = FetchToggleCoroutine(following, repository, flag))
            }
        }
    }
}
