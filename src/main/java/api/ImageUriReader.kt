/*
 * Reads a content URI fully into memory and uploads it through ApiClient.uploadImage, returning
 * that call's result. A missing stream, empty content or any exception other than cancellation
 * gives null.
 */
package api

import android.content.Context
import android.net.Uri
import kotlin.coroutines.cancellation.CancellationException

internal class ImageUriReader(private val context: Context, private val uri: Uri, private val sizeLimit: Long) {
    suspend fun read(): String? { return try {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        if (bytes.isEmpty()) return null
        val type = context.contentResolver.getType(uri).takeIf { !it.isNullOrBlank() } ?: "image/jpeg"
        // Matches the MIME type by substring, so image/png gives "chat_png.png"; a missing type
        // defaults to image/jpeg and gives jpg.
        val ext = when { type.contains("png") -> "png"; type.contains("gif") -> "gif"; type.contains("webp") -> "webp"; else -> "jpg" }
        ApiClient.uploadImage(bytes, type, "chat_${ext}.$ext", sizeLimit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    } }
}
