/*
 * Shared state of the media cache: the application context, a coroutine Mutex, one OkHttp client
 * and the media_cache folder under the app cache dir. CacheFileFetcher and purgeOlderThan read and
 * rewrite index.json only while holding mutex.
 */
package api

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

internal object MediaCache { lateinit var appContext: Context
    val isInitialized: Boolean get() = ::appContext.isInitialized
    val mutex = Mutex(); val httpClient = OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build()
    /**
     * mkdirs runs on each call, so the folder is recreated if the system cleared it; the call
     * fails if appContext is unset.
     */
    fun getCacheDirectory(): File = File(appContext.cacheDir, "media_cache").apply { mkdirs() }
    fun extensionFor(url: String, contentType: String?): String { val v = url.substringAfterLast('.', "").substringBefore('?').lowercase().take(6); return when { v in listOf("jpg", "jpeg", "png", "webp", "gif", "mp4", "m4a", "mp3") -> ".$v"; contentType?.contains("gif", true) == true -> ".gif"; contentType?.contains("webp", true) == true -> ".webp"; contentType?.contains("png", true) == true -> ".png"; contentType?.contains("audio", true) == true -> ".m4a"; else -> ".bin" } }
    /** The index.json of the cache directory; a missing or unreadable file gives an empty index. */
    suspend fun readIndex(): JSONObject = withContext(Dispatchers.IO) {
        val file = File(getCacheDirectory(), "index.json")
        if (!file.exists()) return@withContext JSONObject().put("entries", JSONObject())
        runCatching { JSONObject(file.readText()) }.getOrElse { JSONObject().put("entries", JSONObject()) }
    }

    /** Deletes cached media files last written more than [days] days ago, and their index entries. */
    suspend fun purgeOlderThan(context: Context, days: Int) {
        // Sets the context here if it is missing, so a purge can run before any fetch.
        if (!isInitialized) appContext = context.applicationContext
        // For days = 7, the cutoff is now minus 604,800,000 ms.
        val cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())
        mutex.withLock {
            val index = readIndex()
            val entries = index.optJSONObject("entries") ?: JSONObject()
            // Deletion goes by file modification time, not by index contents.
            getCacheDirectory().listFiles()?.forEach { f ->
                if (f.isFile && f.name != "index.json" && f.lastModified() < cutoff) f.delete()
            }
            // Keys are copied to a list first, so removing entries does not touch the live
            // iterator; entries with no name or no file are dropped.
            val gone = entries.keys().asSequence().toList().filter { key ->
                val name = entries.optJSONObject(key)?.optString("fileName").orEmpty()
                name.isBlank() || !File(getCacheDirectory(), name).isFile
            }
            gone.forEach { entries.remove(it) }
            withContext(Dispatchers.IO) { File(getCacheDirectory(), "index.json").writeText(index.toString()) }
        }
    }
}
