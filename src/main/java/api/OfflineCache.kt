/*
 * Marks feed items as evicted. The id goes into a state flow that isEvicted and observers read,
 * and the item is removed from both cached feed JSON arrays in preferences so it no longer appears
 * in the offline copies.
 */
package api

import android.content.Context
import ir.tallarel.network.app.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray

object OfflineCache {
    val evictedIds = MutableStateFlow<Set<Long>>(emptySet())
    val evictedIdsReadOnly: StateFlow<Set<Long>> = evictedIds

    fun isEvicted(id: Long) = evictedIds.value.contains(id)

    fun evictItem(id: Long) {
        if (id <= 0L) return
        // The id is added to the set that isEvicted reads.
        evictedIds.value = evictedIds.value + id
        if (id > 0L) run {
            listOf(true, false).forEach { isFollowing ->
                val cached = runCatching { JSONArray(App.getInstance().getSharedPreferences("tallarel_offline_cache", Context.MODE_PRIVATE).getString(if (isFollowing) "feed_following" else "feed_foryou", null)) }.getOrNull() ?: return@forEach
                val filtered = JSONArray()
                for (i in 0 until cached.length()) {
                    val item = cached.optJSONObject(i) ?: continue
                    // Entries that are not JSON objects are dropped by the continue above. Items
                    // without an id read as 0, which never matches the positive id, so they are
                    // kept.
                    if (item.optLong("id") != id) filtered.put(item)
                }
                val key = if (isFollowing) "feed_following" else "feed_foryou"
                App.getInstance().getSharedPreferences("tallarel_offline_cache", Context.MODE_PRIVATE)
                    .edit().putString(key, filtered.toString()).apply()
            }
        }
    }
}
