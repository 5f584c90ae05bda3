/*
 * Captures the window that shows an image to a bitmap with PixelCopy, saves it to the gallery on
 * the IO dispatcher, and reports the outcome in Persian or English per settings. The capture runs
 * before showImage is cleared, so the image is still on screen, and saveImage is reset at the end
 * whether or not saving worked.
 */
package app.post.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWindowProvider
import app.i18n.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ui.components.showMessage
import kotlin.coroutines.resume

private suspend fun imageSaver(
    viewRef: MutableState<View?>,
    settings: AppSettings,
    showImage: MutableState<Boolean>,
    context: Context,
    saveImage: MutableState<Boolean>,
) {
    delay(140L)
    val view = viewRef.value
    var bitmap: Bitmap? = null
    if (view != null) {
        // PixelCopy.request on a Window needs API 26; on older devices bitmap stays null and the
        // save is reported as failed.
        if (Build.VERSION.SDK_INT >= 26) {
            // The hosting window: a dialog's window if the view sits in one, else the activity's.
            var p: ViewParent? = view.parent
            var w: Window? = null
            while (p != null) {
                if (p is DialogWindowProvider) {
                    w = p.window
                    break
                }
                p = p.parent
            }
            // Without a dialog ancestor, the view's context must itself be an Activity to supply a
            // window.
            if (w == null) w = (view.context as? Activity)?.window
            val window = w
            if (window != null) {
                val decor = window.decorView
                val width = decor.width
                val height = decor.height
                // A decor view that is not yet laid out has no usable size, so nothing is
                // captured.
                if (width > 1 && height > 1) {
                    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    // The copy callback is posted on the main looper and resumes with the bitmap
                    // only on PixelCopy.SUCCESS, otherwise with null.
                    bitmap = suspendCancellableCoroutine { cont ->
                        val main = Looper.getMainLooper()
                        PixelCopy.request(
                            window,
                            bmp,
                            { result ->
                                cont.resume(if (result == PixelCopy.SUCCESS) bmp else null)
                            },
                            Handler(main),
                        )
                    }
                }
            }
        }
    }
    showImage.value = false
    val saved = if (bitmap == null) false
    else withContext(Dispatchers.IO) { saveBitmapToGallery(context, bitmap) }
    bitmap?.recycle()
    saveImage.value = false
    showMessage(
        when {
            saved -> if (settings.isPersian) "در گالری ذخیره شد" else "Saved to gallery"
            else -> if (settings.isPersian) "ذخیره نشد" else "Could not save"
        },
    )
}
