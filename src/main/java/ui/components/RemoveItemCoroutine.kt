/*
 * Sends an item removal request and acts only on failure; a successful reply changes nothing here.
 */
package ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import api.OfflineCache
import app.i18n.AppSettings
import api.ApiClient

class RemoveItemCoroutine(private val scope: CoroutineScope, private val itemId: Long, private val deletingState: MutableState<Boolean>, private val settings: AppSettings) {
    suspend fun run() {
        val r = runCatching {
            ApiClient.request("https://app.example/api/v2/method/items.remove", mapOf("itemId" to itemId.toString()))
        }.getOrNull()

        // A thrown request and an error flag are handled alike: deleting ends, itemId leaves
        // OfflineCache.evictedIds, and the server's error_description is shown, or
        // settings.genericErrorText when it is blank or absent.
        if (r == null || r.optBoolean("error", false)) {
            deletingState.value = false

            OfflineCache.evictedIds.value = OfflineCache.evictedIds.value - itemId

            showMessage(
                (r?.optString("error_description") ?: "").takeUnless { it.isBlank() }
                    ?: settings.genericErrorText
            )
        }
    }
}
