/*
 * Sends the toggled like for item to the server. If the call throws, or the reply has no error
 * flag or a true one, it writes isLiked back into successMap and stores retryCount in retryMap.
 */
package app.assistant

import api.ApiClient
import model.FeedItem

suspend fun ResultCacheUpdater(
    successMap: MutableMap<Long, Boolean>,
    item: FeedItem,
    isLiked: Boolean,
    retryMap: MutableMap<Long, Int>,
    retryCount: Int
) {
    val res =
        try {
            ApiClient.setLike(item.id, !isLiked)
        } catch (e: Throwable) {
            null
        }
    // On failure, restore the previous state
    if (res == null || res.optBoolean("error", true)) {
        successMap[item.id] = isLiked
        retryMap[item.id] = retryCount
    }
}
