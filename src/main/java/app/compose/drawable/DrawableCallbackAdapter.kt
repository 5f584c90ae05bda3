/*
 * Lets Compose follow a drawable's own updates: each invalidation bumps the holder's tick and
 * re-reads its size, and animation frames run on the shared main-thread handler.
 */
package app.compose.drawable

import android.graphics.drawable.Drawable

class DrawableCallbackAdapter(val holder: Source) : Drawable.Callback {

    override fun invalidateDrawable(d: Drawable) {
        holder.invalidateTick.value = holder.invalidateTick.value + 0x1
        holder.intrinsicSize.value = DrawableSizes.intrinsicSize(holder.drawable)
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
        // The time is uptime-based, as postAtTime expects.
        DrawableSizes.sizeState.value.postAtTime(what, time)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        DrawableSizes.sizeState.value.removeCallbacks(what)
    }
}
