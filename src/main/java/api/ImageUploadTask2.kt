/*
 * Compresses the image behind a content URI, then posts it as a multipart form along with the
 * account id and access token from the App singleton, making at most two attempts. The upload type
 * sets the size passed to the compressor (1600 for type 1, 1080 otherwise) and decides whether the
 * response's cover URL or photo URL is stored on App and saved. A failed compression, a network
 * exception, a non-success status or a response that is not valid JSON all give false instead of
 * throwing.
 */
package api

import android.content.Context
import android.net.Uri
import ir.tallarel.network.app.App
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ImageUploadTask2(
    private val context: Context,
    private val uri: Uri,
    private val uploadType: Int
) {
    suspend operator fun invoke(): Boolean {
        val maxDim = when (uploadType) { 1 -> 1600; else -> 1080 }
        val bytes = runCatching { ImageCompressor.compressImage(context, uri, maxDim) }
            .getOrNull() ?: return false
        val attempts = 2
        // Trace: attempt 0 fails, there is a 1200 ms pause, attempt 1 fails, the loop ends and
        // false is returned; any success returns true straight from invoke.
        repeat(attempts) { i ->
            if (tryUpload(bytes, uploadType)) return true
            // Only the first failed attempt waits before retrying
            if (i == 0) delay(1200)
        }
        return false
    }

    private fun tryUpload(bytes: ByteArray, imageType: Int): Boolean {
        return try {
            val fieldName = if (imageType == 1) "cover.jpg" else "photo.jpg"
            val mediaBody = bytes.toRequestBody(
                "image/jpeg".toMediaTypeOrNull(),
                0,
                bytes.size
            )
            val multipart = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploaded_file", fieldName, mediaBody)
                .addFormDataPart("accountId", App.getInstance().accountId.toString())
                .addFormDataPart("accessToken", App.getInstance().accessToken ?: "")
                .addFormDataPart("imgType", imageType.toString())
                .build()

            val request = Request.Builder()
                .url(App.backendUrl("https://upload.example/api/v2/method/profile.uploadImg"))
                .post(multipart)
                .build()

            // A new client is built on every attempt, and the 60-second limit covers the whole
            // call, including reading the body.
            val client = OkHttpClient.Builder()
                .callTimeout(60, TimeUnit.SECONDS)
                .build()

            val json = client.newCall(request).execute().use { res ->
                if (!res.isSuccessful) return false
                res.body?.string() ?: ""
            }

            // A missing body becomes an empty string, which JSONObject rejects, so that case also
            // ends here as false.
            val obj = runCatching { JSONObject(json) }.getOrNull() ?: return false
            val hasError = obj.optBoolean("error", false)
            if (hasError) return false

            val app = App.getInstance()
            if (imageType == 1) {
                val cover = obj.optString("normalCoverUrl")
                if (!cover.isBlank()) app.coverUrl = cover
            } else {
                val small = obj.optString("lowPhotoUrl")
                val biggest = obj.optString("normalPhotoUrl")
                // Prefers the low photo URL and falls back to the normal one; if both are blank,
                // photoUrl keeps its old value.
                val use = if (small.isBlank()) biggest else small
                if (!use.isBlank()) app.photoUrl = use
            }
            // A failure to persist is ignored, so a finished upload still reports true.
            runCatching { app.saveData() }
            true
        } catch (e: Exception) {
            false
        }
    }
}
