/*
 * Reads a whole local file into memory and uploads it through ApiClient.uploadImage. It returns
 * that call's result, or null when the file is missing, unreadable or empty, or when the upload
 * throws.
 */
package api

import java.io.File
import kotlin.coroutines.cancellation.CancellationException

class FileUploadTask(
    val file: File,
    val mime: String,
    val sizeLimit: Long = 0L,
) {
    suspend fun run(): String? {
        return try {
            if (!file.exists() || !file.canRead()) return null

            val bytes = file.readBytes()
            if (bytes.isEmpty()) return null

            val fileName = file.name.ifBlank { "chat_upload.bin" }

            ApiClient.uploadImage(
                data = bytes,
                mime = mime,
                fileName = fileName,
                sizeLimit = sizeLimit,
            )
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being turned into a null
            // result by the catch below.
            throw e
        } catch (e: Exception) {
            null
        }
    }
}
