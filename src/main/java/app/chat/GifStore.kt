package app.chat

import android.content.Context
import android.net.Uri
import java.io.File

/** The GIFs the user added to the keyboard's GIF panel, kept as files in the app's storage. */
object GifStore {
    private fun dir(context: Context): File = File(context.filesDir, "gifs").apply { mkdirs() }

    /** Paths of the saved GIFs, newest first. */
    fun load(context: Context): List<String> =
        (dir(context).listFiles()?.filter { it.isFile && it.length() > 0L } ?: emptyList())
            .sortedByDescending { it.lastModified() }
            .map { it.absolutePath }

    /** Copies the picked GIF into the store; its path, or null when nothing could be read. */
    fun save(context: Context, uri: Uri): String? = runCatching {
        val target = File(dir(context), "gif_" + System.currentTimeMillis() + ".gif")
        context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
        if (target.length() > 0L) target.absolutePath else { target.delete(); null }
    }.getOrNull()
}
