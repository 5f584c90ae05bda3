package app.profile.edit

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import api.ApiClient
import app.model.Post
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Loads the next wall page of user [userId] when [listState] comes within a few rows of the end of
 * [items]: while no load runs ([loadingMore]), the wall has more ([hasMore]) and the
 * cursor ([cursor]) is set. New posts are appended to [posts].
 */
class ChatMessageFragment(
    private val listState: LazyListState,
    private val items: List<Post>,
    private val scope: CoroutineScope,
    private val loadingMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val hasMore: MutableState<Boolean>,
    private val cursor: MutableLongState,
    private val userId: Long,
    private val posts: MutableState<List<Post>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        snapshotFlow {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            items.isNotEmpty() && last >= items.size - 3
        }.distinctUntilChanged().collect { nearEnd ->
            if (!nearEnd || loadingMore.value || loading.value || !hasMore.value || cursor.longValue <= 0L) return@collect
            loadingMore.value = true
            try {
                val page = ApiClient.getUserWall(userId, cursor.longValue)
                val known = posts.value.map { it.id }.toSet()
                posts.value = posts.value + page.items.filter { it.id !in known }
                cursor.longValue = page.nextBefore
                hasMore.value = page.hasMore
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed page leaves the list as it is; the next scroll to the end tries again.
            } finally {
                loadingMore.value = false
            }
        }
    }
}
