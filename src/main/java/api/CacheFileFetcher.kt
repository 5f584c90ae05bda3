/*
 * Turns a URL into a local file, downloading into the MediaCache directory only when no indexed
 * copy is on disk. Local paths come back at once; remote URLs are keyed by the MD5 hex of the
 * trimmed URL. The index lookup, download and index rewrite all run under MediaCache.mutex, so
 * they never interleave with other fetches or with purgeOlderThan. MediaCache.appContext must be
 * set before fetch, or the first check throws IllegalStateException.
 */
package api

import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

internal class CacheFileFetcher(private val url: String) {
    suspend fun fetch(): File {
        check(MediaCache.isInitialized) { "Call MediaCache.init first" }
        val cleanUrl = url.trim()
        check(cleanUrl.isNotBlank()) { "empty url" }
        if (cleanUrl.startsWith("file://") || cleanUrl.startsWith("/")) {
            return File(cleanUrl.removePrefix("file://"))
        }
        // A 16-byte MD5 digest becomes a 32-character lowercase hex key, which is both the index
        // key and the base of the file name.
        val hashKey = MediaCache.run { MessageDigest.getInstance("MD5").digest(cleanUrl.toByteArray()).joinToString("") { "%02x".format(it) } }
        MediaCache.mutex.withLock {
            val index = MediaCache.readIndex()
            // A missing entries object is created and attached to index, so the write at the end
            // saves it too.
            val entries = index.optJSONObject("entries") ?: JSONObject().also { index.put("entries", it) }
            val entry = entries.optJSONObject(hashKey)
            val oldName = entry?.optString("fileName").orEmpty()
            if (oldName.isNotBlank()) {
                val cached = File(MediaCache.getCacheDirectory(), oldName)
                // A hit needs both an index entry and the file still on disk; if the file was
                // deleted, the code falls through to download it again.
                if (cached.isFile) return cached
            }
            // Conditional request so an unchanged file on the server can be answered with 304
            val request = MediaCache.run {
                Request.Builder().url(cleanUrl).apply {
                    if (oldName.isNotBlank() && File(MediaCache.getCacheDirectory(), oldName).isFile) {
                    entry?.optString("etag")?.takeIf { it.isNotBlank() }?.let { header("If-None-Match", it) }
                    entry?.optString("lastModified")?.takeIf { it.isNotBlank() }?.let { header("If-Modified-Since", it) }
                    }
                }.get().build()
            }
            // The blocking OkHttp call runs on the IO dispatcher while the mutex is still held, so
            // concurrent fetches wait for each other.
            return withContext(Dispatchers.IO) { MediaCache.httpClient.newCall(request).execute().use { response ->
                if (response.code == 304 && oldName.isNotBlank()) {
                    val cached = File(MediaCache.getCacheDirectory(), oldName)
                    if (cached.isFile) return@withContext cached
                }
                // A non-2xx status throws IllegalStateException with a message such as "HTTP 404",
                // and the index is left as it was.
                check(response.isSuccessful) { "HTTP ${response.code}" }
                // For example, hashKey plus ".png", taken from the URL suffix or the Content-Type.
                val fileName = hashKey + MediaCache.run { extensionFor(cleanUrl, response.header("Content-Type")) }
                val output = File(MediaCache.run { getCacheDirectory() }, fileName)
                (response.body?.byteStream() ?: error("empty body")).use { input -> output.outputStream().use { input.copyTo(it, bufferSize = 8192) } }
                // Replaces any earlier entry for this key; an absent ETag or Last-Modified header
                // is stored as an empty string.
                entries.put(hashKey, JSONObject().put("url", cleanUrl).put("fileName", fileName).put("etag", response.header("ETag").orEmpty()).put("lastModified", response.header("Last-Modified").orEmpty()))
                File(MediaCache.getCacheDirectory(), "index.json").writeText(index.toString())
                output
            } }
        }
    }
}
