/*
 * Queues ids of items that have been shown and posts them to the server in batches. It remembers
 * up to 3000 sent ids in shared preferences so they are not sent again. The caller adds ids to
 * pending and sets flushScheduled while holding this object's lock, which is also the lock flush
 * takes. flush empties the queue and posts the batch on an IO coroutine. Only a response without
 * an error flag merges the batch into the sent set and saves it.
 */
package api

import android.content.Context
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * صف و کش نمایش‌ها؛ «دیده‌شده»‌ها (تا ۳۰۰۰ مورد) روی دستگاه پایدار می‌مانند تا دوباره ارسال نشوند.
 */
internal object ImpressionStore {
    internal val pending = LinkedHashSet<Long>()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal var flushScheduled = false
    private var sentCache: LinkedHashSet<Long>? = null
    /**
     * Loaded once and then served from memory. Entries that do not parse as Long are dropped, so
     * "12,,7" gives {12, 7} and a missing value gives an empty set.
     */
    internal fun loadSent(): LinkedHashSet<Long> = sentCache ?: run {
        val set = runCatching {
            App.getInstance().getSharedPreferences("tallarel_impressions", Context.MODE_PRIVATE).getString("sent", "").orEmpty()
        }.getOrDefault("").split(",").mapNotNull { it.toLongOrNull() }.toCollection(LinkedHashSet())
        sentCache = set
        set
    }

    @Synchronized
    internal fun flush() {
        // Cleared first, so an id queued after this call starts a new timer.
        flushScheduled = false
        val batch = pending.toList()
        pending.clear()
        if (batch.isEmpty()) return
        scope.launch {
            // If the call throws or the reply is not a JSONObject, the batch is dropped without a
            // retry; its ids are not in sent, so they can be queued again.
            val r = runCatching {
                ApiClient.callApi(
                    "https://app.example/api/v2/method/items.impressions",
                    mapOf("ids" to batch.joinToString(",")),
                ) as JSONObject
            }.getOrNull() ?: return@launch
            if (r.optBoolean("error", false)) return@launch
            synchronized(this@ImpressionStore) {
                val sent = loadSent()
                sent.addAll(batch)
                // قدیمی‌ترین‌ها کنار گذاشته می‌شوند تا اندازهٔ کش محدود بماند
                while (sent.size > 3000) sent.remove(sent.iterator().next())
                runCatching {
                    App.getInstance().getSharedPreferences("tallarel_impressions", Context.MODE_PRIVATE)
                        .edit().putString("sent", sent.joinToString(",")).apply()
                }
            }
        }
    }
}
