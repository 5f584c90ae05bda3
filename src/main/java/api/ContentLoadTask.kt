/*
 * Runs MediaDownloader.startSave with the stored context, name and URI, and turns any thrown
 * exception into a failed Result.
 */
package api

import android.content.Context
import android.net.Uri

class ContentLoadTask(
    private val context: Context,
    private val name: String,
    private val uri: Uri
) {
    suspend operator fun invoke(): Result<MimeKind> = runCatching {
        MediaDownloader.startSave(context, name, uri)
    }
}
