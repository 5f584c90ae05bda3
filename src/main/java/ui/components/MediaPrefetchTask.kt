package ui.components

import android.content.Context
import api.CacheFileFetcher
import api.MediaCache
import api.NetworkPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the file of a remote media URL in the background. Local paths and content URIs are
 * skipped, and nothing is fetched when the auto-download policy does not allow the current
 * network. Failures are ignored.
 */
internal class MediaPrefetchTask(
    private val url: String?,
    private val context: Context,
) {
        suspend operator fun invoke() {
            val u = url ?: return
            // Device paths and content URIs are already local, so they need no network fetch.
            if (u.startsWith("file://") || u.startsWith("/") || u.startsWith("content://")) return
            // Set only once, and with the application context, so the cache never holds on to an
            // Activity.
            if (MediaCache.appContext == null) {
                MediaCache.appContext = context.applicationContext
            }
            val policy = NetworkPolicy.getAutoPhotosMode(context)
            if (!NetworkPolicy.isOnNetwork(policy, context)) return
            // Any fetch error is dropped, because the prefetch is best effort.
            runCatching {
                withContext(Dispatchers.IO) { CacheFileFetcher(u).fetch() }
            }
        }
    }
