package api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal object NetworkPolicy {
    /**
     * -1 means the mode has not been loaded yet.
     */
    private val autoPhotosModeState = MutableStateFlow(-1)
    val autoPhotosModeFlow: StateFlow<Int> = autoPhotosModeState.asStateFlow()
    fun getAutoPhotosMode(context: Context): Int {
        val current = autoPhotosModeState.value
        // Once loaded, the preferences are never read again.
        if (current >= 0) return current
        val prefs = context.applicationContext.getSharedPreferences("tallarel_storage_prefs", Context.MODE_PRIVATE)
        // An explicit auto_photos_mode wins. Otherwise the boolean maps true, which is also the
        // default, to 0 and false to 2.
        val mode = when {
            prefs.contains("auto_photos_mode") -> prefs.getInt("auto_photos_mode", 0)
            prefs.getBoolean("auto_download_media", true) -> 0
            else -> 2
        }
        autoPhotosModeState.value = mode
        return mode
    }
    // Type 0 allows any network, type 1 only Wi-Fi or Ethernet; any failure counts as not allowed
    fun isOnNetwork(type: Int, context: Context): Boolean = runCatching {
        when (type) {
            0 -> true
            1 -> {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On API 23 and later the active network's capabilities are used. No active
                // network gives false.
                if (Build.VERSION.SDK_INT >= 23) {
                    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } else {
                    // On older versions a missing network info gives a null type, which matches
                    // neither type and yields false.
                    @Suppress("DEPRECATION")
                    manager.activeNetworkInfo?.type.let { it == ConnectivityManager.TYPE_WIFI || it == ConnectivityManager.TYPE_ETHERNET }
                }
            }
            else -> false
        }
    }.getOrDefault(false)

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("tallarel_storage_prefs", Context.MODE_PRIVATE)

    /** Saves the photo auto-download mode (0 always, 1 Wi-Fi only, 2 never) and publishes it. */
    fun setAutoPhotosMode(context: Context, mode: Int) {
        prefs(context).edit().putInt("auto_photos_mode", mode).putBoolean("auto_download_media", mode != 2).apply()
        autoPhotosModeState.value = mode
    }

    fun setKeepMediaDays(context: Context, days: Int) {
        prefs(context).edit().putInt("keep_media_days", days).apply()
    }

    /** Media kept this many days by cleanups (0 keeps it until cleared); -1 until applied. */
    @Volatile private var keepMediaDays = -1

    /** Puts the saved keep_media_days into effect for the cleanups that follow. */
    fun applyMediaRetention(context: Context) {
        keepMediaDays = prefs(context).getInt("keep_media_days", 0)
    }

    /** Removes cached media older than the retention in effect and returns the bytes freed. */
    suspend fun runMediaCleanupNow(context: Context): Long = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        CacheUtils.deleteOlderThanDays(keepMediaDays, context.applicationContext)
    }
}
