package api

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

internal object MediaCache { lateinit var appContext: Context
    /**
     * Fetching checks this before touching appContext.
     */
    val isInitialized: Boolean get() = ::appContext.isInitialized
    val mutex = Mutex(); val httpClient = OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build()
    /**
     * Calls mkdirs each time so a cleared cache directory is recreated.
     */
    fun getCacheDirectory(): File = File(appContext.cacheDir, "media_cache").apply { mkdirs() }
    /**
     * Takes the lowercase text after the last dot, without the query and capped at 6 characters.
     * For example, "a.JPG?w=2" gives ".jpg". Content-Type is used only when that text isn't a
     * known extension.
     */
    fun extensionFor(url: String, contentType: String?): String { val v = url.substringAfterLast('.', "").substringBefore('?').lowercase().take(6); return when { v in listOf("jpg", "jpeg", "png", "webp", "gif", "mp4", "m4a", "mp3") -> ".$v"; contentType?.contains("gif", true) == true -> ".gif"; contentType?.contains("webp", true) == true -> ".webp"; contentType?.contains("png", true) == true -> ".png"; contentType?.contains("audio", true) == true -> ".m4a"; else -> ".bin" } }
    suspend fun readIndex(): JSONObject = withContext(Dispatchers.IO, ReadIndexJson())
}
