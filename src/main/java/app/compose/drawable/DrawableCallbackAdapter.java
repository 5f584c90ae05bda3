package app.compose.drawable;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.compose.ui.geometry.Size;

import internal.Checks;

public final class DrawableCallbackAdapter implements Drawable.Callback {

    public final Source holder;

    public DrawableCallbackAdapter(Source holder) {
        this.holder = holder;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        Checks.checkParameter(drawable, "d");
        // Bumping the counter changes observed state even when the drawable is the same object, so
        // readers redraw.
        holder.invalidateTick.setValue(Integer.valueOf(((Number) holder.invalidateTick.getValue()).intValue() + 0x1));
        // The intrinsic size can change with the drawable's state, so it is re-read on every
        // invalidation.
        holder.intrinsicSize.setValue(Size.box_impl(DrawableSizes.intrinsicSize(holder.drawable)));
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
        Checks.checkParameter(drawable, "d");
        Checks.checkParameter(runnable, "what");
        ((Handler) DrawableSizes.sizeState.getValue()).postAtTime(runnable, time);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        Checks.checkParameter(drawable, "d");
        Checks.checkParameter(runnable, "what");
        ((Handler) DrawableSizes.sizeState.getValue()).removeCallbacks(runnable);
    }
}
