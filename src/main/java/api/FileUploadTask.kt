package api

import java.io.File

class FileUploadTask(
    val file: File,
    val chatId: String,
    val timestamp: Long,
) {
    /**
     * Returns null when the file is missing, unreadable or empty, or when anything throws, the
     * upload included.
     */
    suspend fun run(): String? {
        return try {
            if (!file.exists() || !file.canRead()) return null

            val bytes = file.readBytes()
            if (bytes.isEmpty()) return null

            val fileName = file.name.ifBlank { "chat_upload.bin" }

            ApiClient.uploadImage(
                data = bytes,
                chatId = chatId,
                fileName = fileName,
                timestamp = timestamp,
            )
        } catch (e: Exception) {
            null
        }
    }
}
