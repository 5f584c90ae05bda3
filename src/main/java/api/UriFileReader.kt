package api

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import kotlin.coroutines.cancellation.CancellationException

internal class UriFileReader(private val context: Context, private val uri: Uri, private val sizeLimit: Long) {
    /**
     * Reads the whole content into memory. A missing stream, empty content or any exception
     * other than cancellation returns null.
     */
    suspend fun read(): String? { return try {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        if (bytes.isEmpty()) return null
        // An unknown type is sent as application/octet-stream with the extension "bin".
        val type = context.contentResolver.getType(uri).takeIf { !it.isNullOrBlank() } ?: "application/octet-stream"
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.takeIf { it.isNotBlank() } ?: "bin"
        ApiClient.uploadImage(bytes, type, "chat_file.$extension", sizeLimit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    } }
}
