package util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Size in bytes of the content behind uri, or -1 when it can't be found.
 */
fun querySize(context: Context, uri: Uri): Long {
    if (uri.scheme == "file") return uri.path?.let { File(it) }?.takeIf { it.isFile }?.length() ?: -1L
    try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) return c.getLong(0)
        }
    } catch (_: Throwable) {
    }
    return try {
        context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1L
    } catch (_: Throwable) {
        -1L
    }
}
