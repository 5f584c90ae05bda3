package app.chat

import android.content.Context
import android.net.Uri
import app.i18n.Language
import app.i18n.LanguageSettings
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.ApiClient
import ui.components.MessageKind
import ui.components.postMessage
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * ذخیرهٔ پیوست و وضعیت آپلودهای بک‌گراند.
 */
object AttachmentStore {

    // وضعیت آپلودهای بک‌گراند، به ازای کلید پیام.
    val uploadStates = PendingUploads.state
    val uploadStatesAlias = uploadStates

    val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + Dispatchers.Main
    )

    val uploadLock by lazy { Any() }

    // آیا زبان انتخاب‌شده فارسی است؛ اگر خواندن زبان شکست بخورد فارسی فرض می‌شود.
    fun isPersian(): Boolean =
        runCatching { LanguageSettings.getCurrentLanguage() == Language.FA }.getOrDefault(true)

    fun updateUpload(clientMessageId: String, block: (PendingUploads.Upload) -> PendingUploads.Upload) {
        val old = uploadStates.value[clientMessageId] ?: return
        uploadStates.value = uploadStates.value + (clientMessageId to block(old))
    }

    // محتوای URI در یک فایل زیر پوشهٔ outbox کش کپی می‌شود؛ اگر فایل خالی بماند یا خطایی رخ دهد null برمی‌گردد.
    fun copyUriToOutbox(context: Context, uri: Uri, ext: String): File? = runCatching {
        val raw = runCatching {
            context.contentResolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.getOrNull().orEmpty()
        val safeName = raw.replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").trim('_').take(80)
        val fileName = if (safeName.isBlank()) "m_${System.currentTimeMillis()}.$ext"
                       else if (safeName.contains('.')) safeName else "$safeName.$ext"
        // یک پوشهٔ جدا برای هر کپی تا فایل‌های هم‌نام روی هم نوشته نشوند.
        val outDir = File(context.cacheDir, "outbox/" + System.currentTimeMillis())
        outDir.mkdirs()
        val out = File(outDir, fileName)
        context.contentResolver.openInputStream(uri)?.use { ins ->
            out.outputStream().use { ins.copyTo(it, bufferSize = 8192) }
        }
        out.takeIf { it.length() > 0 }
    }.getOrNull()

    // wave5-chat-a
    /**
     * Uploads the file of a message sent from the composer and sends the message: [readFile] gives
     * the file (a suspend block), its upload URL plus [marker] becomes the message's image URL. On
     * success the entry leaves the store; otherwise it stays, marked failed, and an error shows.
     */
    suspend fun runUpload(
        key: String,
        isPersian: Boolean,
        maxBytes: Long,
        mimeType: String?,
        message: ChatMessage,
        chatId: Int,
        readFile: (Continuation<File?>) -> Any?,
        peerId: Long,
        text: String,
        marker: String,
        chatFromUserId: Long,
        chatToUserId: Long,
        replyToId: Long,
    ) {
        val fail: (String) -> Unit = { err ->
            updateUpload(key) { PendingUploads.Upload(it.key, it.groupId, it.peerId, it.message, it.progress, true) }
            postMessage(err, MessageKind.Error)
        }
        val file = withContext(Dispatchers.IO) {
            runCatching { suspendCoroutineUninterceptedOrReturn<File?> { readFile(it) } }.getOrNull()
        }
        if (file == null) {
            fail(if (isPersian) "فایل خوانده نشد" else "Couldn't read the file")
            return
        }
        if (file.length() > maxBytes) {
            fail(if (isPersian) "حجم فایل بیشتر از حد مجاز است" else "File is too large")
            return
        }
        val url = withContext(Dispatchers.IO) {
            runCatching {
                ApiClient.uploadImage(file.readBytes(), mimeType ?: "application/octet-stream", file.name, maxBytes)
            }.getOrNull()
        }
        if (url == null) {
            fail(if (isPersian) "ارسال فایل نشد" else "Upload failed")
            return
        }
        val res = runCatching {
            ApiClient.sendMessage(
                peerId, chatId, text, url + marker, chatFromUserId, chatToUserId, replyToId = replyToId
            )
        }.getOrNull()
        if (res != null && !res.optBoolean("error", false)) {
            uploadStates.value = uploadStates.value - key
        } else {
            fail(if (isPersian) "پیام ارسال نشد" else "Couldn't send the message")
        }
    }
}
