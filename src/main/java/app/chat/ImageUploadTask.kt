/*
 * Uploads a file as a multipart form POST and returns a NamedText holding either the image URL as
 * its first value or a user-facing error message as its second. The file part is a FileRequestBody
 * that shares a progress counter with a MessageTransform listener built from the tag. Account id,
 * access token and an optional profile id are sent as extra form fields. Each failure path shown,
 * including thrown exceptions, yields a Persian or English message depending on
 * AttachmentStore.isPersian().
 */
package app.chat

import ir.tallarel.network.app.App
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody
import okhttp3.Request
import org.json.JSONObject

internal suspend fun ImageUploadTask(
    file: File,
    mimeType: String,
    profileId: Long,
    tag: String
): NamedText {
    val persian = AttachmentStore.isPersian()

    val fileLength = file.length()
    // A zero-length or missing file is given a content length of 1, so the body never declares 0;
    // for example, file.length() 0 gives 1L.
    val contentLength = if (fileLength < 1) 1L else fileLength

    // -1 until the first progress update has been reported
    val lastReportedProgress = Ref.IntRef().apply { element = -1 }
    val progressListener = MessageTransform(
        tag,
        1
    )

    val body = FileRequestBody(mimeType, file, contentLength, lastReportedProgress) { progressListener(it) }

    val multipartBody = MultipartBody.Builder().apply {
        setType(MultipartBody.FORM)
        addFormDataPart("uploaded_file", file.name, body)

        val app = App.getInstance()

        addFormDataPart("accountId", app.accountId.toString())
        addFormDataPart("accessToken", app.accessToken ?: "")

        // A profileId of 0 or below leaves the field out.
        if (profileId > 0) {
            addFormDataPart("profileId", profileId.toString())
        }
    }.build()

    val request = Request.Builder().apply {
        url(App.backendUrl("https://messenger.example/api/v2/method/msg.uploadImg"))
        addHeader("Accept", "application/json;")
        post(multipartBody)
    }.build()

    return try {
        val httpClient = VoicePlayer.httpClient.value
        httpClient.newCall(request).execute().use { response ->
            val bodyString = response.body?.string() ?: ""

            // 413 is checked before isSuccessful so an oversized upload gets its own text instead
            // of the generic server error with the code.
            if (response.code == 413) {
                NamedText(
                    null,
                    when {
                        persian -> "حجم فایل بیشتر از حد مجاز سرور است"
                        else -> "File is too large for the server"
                    }
                )
            } else if (!response.isSuccessful) {
                NamedText(
                    null,
                    when {
                        persian -> "خطای سرور (${response.code})؛ دوباره تلاش کنید"
                        else -> "Server error (${response.code}), try again"
                    }
                )
            } else {
                // A body that is not valid JSON becomes null instead of throwing, so it ends at
                // the blank-description text "Upload failed".
                val json = runCatching { JSONObject(bodyString) }.getOrNull()
                val imgUrl = json
                    ?.optString("imgUrl")
                    ?.takeIf { !it.isBlank() }

                // Success needs parsed JSON, an error flag that is false or absent, and a
                // non-blank imgUrl.
                if (json != null && !json.optBoolean("error", false) && imgUrl != null) {
                    NamedText(imgUrl, null)
                } else {
                    val apiDesc = json?.optString("error_description").orEmpty()
                    val msg = when {
                        // The checks run in order, so "Invalid size" maps to the too-large text,
                        // and an unmatched non-blank description is shown as the server sent it.
                        apiDesc.contains("large", ignoreCase = true) ||
                                apiDesc.contains("size", ignoreCase = true) -> {
                            if (persian) "حجم فایل بیشتر از حد مجاز است" else "File is too large"
                        }

                        apiDesc.contains("type", ignoreCase = true) ||
                                apiDesc.contains("format", ignoreCase = true) ||
                                apiDesc.contains("Invalid", ignoreCase = true) -> {
                            if (persian) "این نوع فایل پشتیبانی نمی\u200Cشود" else "This file type isn't supported"
                        }

                        apiDesc.isBlank() -> {
                            when {
                                persian -> "آپلود انجام نشد"
                                else -> "Upload failed"
                            }
                        }

                        else -> apiDesc
                    }

                    NamedText(null, msg)
                }
            }
        }
    } catch (e: Throwable) {
        // Any Throwable from the client, the call or reading the body is reported as a connection
        // problem.
        NamedText(
            null,
            when {
                persian -> "اتصال برقرار نشد؛ اینترنت را بررسی کنید"
                else -> "No connection — check your internet"
            }
        )
    }
}
