/*
 * Shared helpers for hosting drawables in Compose: one main-thread handler and the conversion of a
 * drawable's intrinsic size.
 */
package app.compose.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

object DrawableSizes {

    /** Lazily created handler used to schedule drawable callbacks. */
    val sizeState: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    fun intrinsicSize(drawable: Drawable): Size {
        // A negative width or height means the drawable has no intrinsic size (a color drawable
        // reports -1), which gives Size.Unspecified.
        return if (drawable.intrinsicWidth < 0x0 || drawable.intrinsicHeight < 0x0) Size.Unspecified else Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
    }
}
