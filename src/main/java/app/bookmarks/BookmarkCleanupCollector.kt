package app.bookmarks

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.feed.FeedItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collecteur du snapshotFlow : quand la fin de liste est atteinte, charge la page située avant
 * l'id minimal des entrées déjà présentes et ajoute celles qui manquent encore.
 *
 * Passe [hasPending] à false dès qu'une page reçue n'apporte aucune entrée nouvelle.
 */
class BookmarkCleanupCollector(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val hasPending: MutableState<Boolean>,
    private val pending: MutableState<List<FeedItem>>
) : FlowCollector<Any?> {
    suspend fun refresh(force: Boolean) {
        // Skips unless the end is reached, no load is running, more may exist and the list is
        // non-empty. The emptiness check matters because minOf throws on an empty list.
        if (!force || busy.value || !hasPending.value || pending.value.isEmpty()) return
        busy.value = true
        val cleanupPage = try {
            ApiClient.getFavorites(
                beforeId = pending.value
                    .minOf { it.id }
                    .toInt()
            )
        } catch (e: Throwable) {
            // A failed request keeps hasPending, so reaching the end again asks once more.
            busy.value = false
            if (e is CancellationException) throw e
            return
        }
        val loadedIds = pending.value.map { it.id }.toSet()
        // Only ids not already loaded are kept, so a repeated page adds nothing.
        val missing = cleanupPage.filter { it.id !in loadedIds }
        if (missing.isEmpty()) {
            hasPending.value = false
        } else {
            // New entries go before the existing ones.
            pending.value = missing + pending.value
        }
        busy.value = false
    }

    override suspend fun emit(value: Any?) {
        // The kind 0 check always yields a Boolean.
        this.refresh(value as Boolean)
    }
}
