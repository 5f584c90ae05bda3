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

    /** Known extensions: MIME type and kind. Anything else is saved as a plain file. */
    private val mimeTypes = listOf(
        MimeType("image/jpeg", "jpg", MimeKind.IMAGE),
        MimeType("image/jpeg", "jpeg", MimeKind.IMAGE),
        MimeType("image/png", "png", MimeKind.IMAGE),
        MimeType("image/webp", "webp", MimeKind.IMAGE),
        MimeType("image/gif", "gif", MimeKind.IMAGE),
        MimeType("video/mp4", "mp4", MimeKind.VIDEO),
        MimeType("video/quicktime", "mov", MimeKind.VIDEO),
        MimeType("video/webm", "webm", MimeKind.VIDEO),
        MimeType("audio/mpeg", "mp3", MimeKind.AUDIO),
        MimeType("audio/mp4", "m4a", MimeKind.AUDIO),
        MimeType("audio/ogg", "ogg", MimeKind.AUDIO),
    )

    private fun mimeTypeOf(name: String): MimeType {
        val ext = MimeTypeMap.getFileExtensionFromUrl(name).lowercase().ifEmpty { name.substringAfterLast('.', "").lowercase() }
        return mimeTypes.firstOrNull { it.ext == ext }
            ?: MimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream", ext.ifEmpty { "bin" }, MimeKind.FILE)
    }

    /**
     * Saves the media named [name] (a backend or web address) or, when given, the local [uri]:
     * images to Pictures, videos to Movies, audio to Music and anything else to Download/Velmaro.
     * Saving a video needs premium (FeedException otherwise). Returns the kind it was saved as.
     */
    suspend fun startSave(context: Context, name: String, uri: Uri?): MimeKind = withContext(Dispatchers.IO) {
        val type = mimeTypeOf(name)
        if (type.kind == MimeKind.VIDEO && !Premium.isPremium()) throw FeedException()
        val app = context.applicationContext
        val input = if (uri != null) app.contentResolver.openInputStream(uri) else URL(App.backendUrl(name)).openStream()
        (input ?: throw java.io.IOException("no input")).use { stream ->
            val fileName = "Velmaro_${System.currentTimeMillis()}.${type.ext}"
            val dir = when (type.kind) {
                MimeKind.IMAGE -> Environment.DIRECTORY_PICTURES
                MimeKind.VIDEO -> Environment.DIRECTORY_MOVIES
                MimeKind.AUDIO -> Environment.DIRECTORY_MUSIC
                MimeKind.FILE -> Environment.DIRECTORY_DOWNLOADS
            } + "/Velmaro"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = app.contentResolver
                val collection = when (type.kind) {
                    MimeKind.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    MimeKind.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    MimeKind.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    MimeKind.FILE -> MediaStore.Downloads.EXTERNAL_CONTENT_URI
                }
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, type.mime)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val target = resolver.insert(collection, values) ?: throw java.io.IOException("insert failed")
                try {
                    (resolver.openOutputStream(target) ?: throw java.io.IOException("no output")).use { stream.copyTo(it) }
                } catch (e: Throwable) {
                    resolver.delete(target, null, null)
                    throw e
                }
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(target, values, null, null)
            } else {
                // Before API 29 the public folder needs the storage permission (SecurityException
                // without it).
                @Suppress("DEPRECATION")
                val folder = File(Environment.getExternalStoragePublicDirectory(dir.substringBefore('/')), "Velmaro").apply { mkdirs() }
                val file = File(folder, fileName)
                file.outputStream().use { stream.copyTo(it) }
                MediaScannerConnection.scanFile(app, arrayOf(file.absolutePath), arrayOf(type.mime), null)
            }
        }
        type.kind
    }
}
