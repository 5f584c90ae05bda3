/*
 * Runs a ContentLoadTask away from the caller's thread and turns its Result into a localized
 * message. onStatus gets called twice: first with a progress message, then with one final message.
 */
package api

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the media on the IO dispatcher (video = premium) and reports the
 * progress and the outcome through [onStatus].
 */
suspend fun saveMedia(onStatus: (String?) -> Unit, context: Context, url: String, uri: Uri) {
    onStatus(if (ProfileComposables.isPersian()) "در حال ذخیره…" else "Saving…")
    // The task is invoked on Dispatchers.IO so the save does not block the caller. Its Result
    // carries either a MimeKind or the exception that ended the save.
    val result = withContext(Dispatchers.IO) { ContentLoadTask(context, url, uri)() }
    val kind = result.getOrNull()
    val status = if (kind != null) {
        // Only MimeKind.FILE is reported as saved to the download folder; every other kind is
        // reported as saved to the gallery.
        if (kind == MimeKind.FILE) {
            if (ProfileComposables.isPersian()) "در پوشهٔ «دانلود › Velmaro» ذخیره شد" else "Saved to Download/Velmaro"
        } else {
            if (ProfileComposables.isPersian()) "در گالری ذخیره شد" else "Saved to gallery"
        }
    } else {
        // A success holding null also ends up here; with no exception, it gets the generic retry
        // message.
        when (result.exceptionOrNull()) {
            is FeedException ->
                if (ProfileComposables.isPersian()) "دانلود ویدیو ویژهٔ اشتراک پریمیوم ولمارو است" else "Video download is a Velmaro Premium feature"
            is SecurityException ->
                if (ProfileComposables.isPersian()) "برای ذخیره، اجازهٔ دسترسی به حافظه را به ولمارو بدهید" else "Allow storage access to save"
            else -> if (ProfileComposables.isPersian()) "ذخیره نشد؛ دوباره تلاش کنید" else "Couldn't save — try again"
        }
    }
    onStatus(status)
}
