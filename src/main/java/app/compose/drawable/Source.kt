package app.compose.drawable

import android.graphics.drawable.Drawable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size

/** A drawable held for drawing in Compose: readers observe the tick and the size, which DrawableCallbackAdapter updates. */
class Source(val drawable: Drawable) {
    val invalidateTick = mutableStateOf(0)
    val intrinsicSize = mutableStateOf(DrawableSizes.intrinsicSize(drawable))
}
