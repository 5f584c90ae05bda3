/*
 * Uploads an image picked by content Uri and returns its server URL or null. run reads the bytes,
 * settles a MIME type and extension, copies the bytes to a cache file and tries uploadMultipart
 * first. Only if that yields nothing without a server-reported error does it resend the image as a
 * base64 data URI through ApiClient.callApi. The failed field carries that distinction from
 * uploadMultipart back to run, so run resets it before each attempt.
 */
package api

import android.content.Context
import android.net.Uri
import android.util.Base64
import ir.tallarel.network.app.App
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class ImageUploadTask(
    val context: Context,
    val uri: Uri,
) {
    // Set when the server answered the multipart upload with an error.
    private var failed: Boolean = false

    suspend fun run(): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val imageBytes = inputStream.use { it.readBytes() }

            if (imageBytes.isEmpty()) return null

            // A missing type or one not starting with image/ becomes image/jpeg. The extension is
            // then picked by substring, so image/jpeg and any unlisted type give jpg.
            val mimeType = context.contentResolver.getType(uri)?.takeIf { it.startsWith("image/") } ?: "image/jpeg"
            
            val ext = when {
                mimeType.contains("png") -> "png"
                mimeType.contains("gif") -> "gif"
                mimeType.contains("webp") -> "webp"
                else -> "jpg"
            }
            // The name is fixed per extension, so each run overwrites the previous copy that has
            // the same extension.
            val uploadFile = File(context.cacheDir, "post_upload.$ext")
            FileOutputStream(uploadFile).use { it.write(imageBytes) }

            failed = false
            val multiUrl = runCatching { uploadMultipart(uploadFile, mimeType) }.getOrNull()
            if (multiUrl != null) return multiUrl
            // A server error flag stops here. A thrown exception, a non-2xx status or a blank
            // imgUrl leaves failed false and falls through to the base64 route.
            if (failed) return null

            // Falls back to sending the image inline as a base64 data URI.
            val base64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
            // NO_WRAP keeps the base64 text free of line breaks, so the data URI stays on one
            // line.
            val dataUri = "data:$mimeType;base64,$base64"

            val result = ApiClient.callApi(
                url = "https://upload.example/api/v2/method/items.uploadImg",
                params = mapOf("imgBase64" to dataUri)
            ) as JSONObject

            if (result.optBoolean("error", false)) return null
            val url = result.optString("imgUrl")
            if (!url.isBlank()) url else null
        } catch (e: Exception) {
            null
        }
    }

    private fun uploadMultipart(f: File, mime: String): String? {
        val b = MultipartBody.Builder()
        b.setType(MultipartBody.FORM)
        b.addFormDataPart("uploaded_file", f.name, f.asRequestBody(mime.toMediaType()))
        // accountId and accessToken come from the App singleton; a null token is sent as an empty
        // field.
        b.addFormDataPart("accountId", App.getInstance().accountId.toString())
        b.addFormDataPart("accessToken", App.getInstance().accessToken ?: "")
        val body = b.build()
        val rb = Request.Builder()
        rb.url("https://upload.example/api/v2/method/items.uploadImg")
        rb.addHeader("Accept", "application/json;")
        rb.post(body)
        OkHttpClient().newCall(rb.build()).execute().use { response ->
            if (!response.isSuccessful) return null
            // An empty or non-JSON body throws here. runCatching in run turns that into null with
            // failed still false, so the base64 fallback runs.
            val json = JSONObject(response.body?.string() ?: "")
            if (json.optBoolean("error", false)) {
                failed = true
                return null
            }
            val url = json.optString("imgUrl")
            return if (url.isBlank()) null else url
        }
    }
}
