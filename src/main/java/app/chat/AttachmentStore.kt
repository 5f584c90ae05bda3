package app.chat

import android.content.Context
import android.net.Uri
import app.i18n.Language
import app.i18n.LanguageSettings
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * ذخیرهٔ پیوست و وضعیت آپلودهای بک‌گراند.
 */
object AttachmentStore {

    // وضعیت آپلودهای بک‌گراند، به ازای کلید پیام.
    val uploadStates = kotlinx.coroutines.flow.MutableStateFlow<Map<String, UploadState>>(emptyMap())
    val uploadStatesAlias = uploadStates

    val scope = kotlinx.coroutines.CoroutineScope(
        kotlinx.coroutines.SupervisorJob() + Dispatchers.Main
    )

    val uploadLock by lazy { Any() }

    // زبان فارسی یعنی دسترسی کامل؛ اگر خواندن زبان شکست بخورد هم دسترسی کامل فرض می‌شود.
    fun hasFullAccess(): Boolean =
        runCatching { LanguageSettings.getCurrentLanguage() == Language.FA }.getOrDefault(true)

    fun updateUpload(clientMessageId: String, block: (UploadState) -> UploadState) {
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
}
