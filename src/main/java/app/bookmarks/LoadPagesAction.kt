/*
 * Fetches page 0 from ApiClient into Compose state. It raises loading and clears the error first,
 * then stores the list and whether it is non-empty, or keeps the failure message. After either
 * outcome it clears loading and increments the reload counter.
 */
package app.bookmarks

import androidx.compose.runtime.MutableState
import api.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class LoadPagesAction(
    val loadingState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val pagesState: MutableState<List<Any?>>,
    val hasPages: MutableState<Boolean>,
    val reloadCount: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        errorState.value = null
        try {
            pagesState.value = ApiClient.getPages(0)
            hasPages.value = pagesState.value.isNotEmpty()
        } catch (e: CancellationException) {
            throw e
        } catch (th: Throwable) {
            errorState.value = th.message
        }
        loadingState.value = false
        val f2 = reloadCount.value + 1
        reloadCount.value = f2
    }
}
