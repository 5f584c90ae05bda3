package api

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.i18n.Language
import app.i18n.currentLanguage
import app.i18n.enStrings
import app.i18n.faStrings
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.net.URL

/** Saves viewed media to the device gallery. */
object MediaDownloader {

    /**
     * Copies the media at [url] (a backend or web address) or, when [url] is null, the local
     * [uri] into the gallery, off the main thread. [onStatus] gets the outcome text on the main
     * thread; with neither source it reports the failure.
     */
    fun download(context: Context, url: String?, uri: Uri?, onStatus: (String?) -> Unit) {
        val app = context.applicationContext
        CoroutineScope(Dispatchers.Main).launch {
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    when {
                        url != null -> URL(App.backendUrl(url)).openStream().use { save(app, it, url) }
                        uri != null -> app.contentResolver.openInputStream(uri)?.use { save(app, it, uri.toString()) } ?: false
                        else -> false
                    }
                }.getOrDefault(false)
            }
            val strings = if (currentLanguage() == Language.FA) faStrings else enStrings
            onStatus(if (saved) strings.copiedToGallery else strings.imageSaveFailed)
        }
    }

    /** Writes [input] as a gallery image named after [source]'s extension. */
    private fun save(context: Context, input: InputStream, source: String): Boolean {
        val ext = MimeTypeMap.getFileExtensionFromUrl(source).ifEmpty { "jpg" }
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "image/jpeg"
        val fileName = "Tallarel_${System.currentTimeMillis()}.$ext"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, mime)
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Tallarel")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            val written = runCatching { resolver.openOutputStream(target)?.use { input.copyTo(it) } != null }.getOrDefault(false)
            if (!written) {
                resolver.delete(target, null, null)
                return false
            }
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(target, values, null, null)
            return true
        }
        // Before API 29 the file goes to the app's own pictures folder, then into the media index.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return false
        val file = File(dir, fileName)
        file.outputStream().use { input.copyTo(it) }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mime), null)
        return true
    }
}
