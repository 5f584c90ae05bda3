package app.compose.post

import android.content.Context
import android.net.Uri

/**
 * Whether the picked uri is a GIF: the type the resolver reports, or the file name's extension
 * when the resolver reports none.
 */
fun isGifUri(context: Context, uri: Uri): Boolean {
    val type = context.contentResolver.getType(uri)
    return if (type != null) type.equals("image/gif", ignoreCase = true) else uri.lastPathSegment.orEmpty().endsWith(".gif", ignoreCase = true)
}
