package app.compose.drawable;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.geometry.SizeKt;

import app.defaults.DefaultProvider;

import internal.CollectionsKt2;

import lazy.LocaleInfo;

public abstract class DrawableSizes {

    /** Lazily created handler used to schedule drawable callbacks. */
    public static final LocaleInfo sizeState = CollectionsKt2.lazy(DefaultProvider.mainHandlerProvider);

    /**
     * A drawable with no intrinsic size reports -1 for that side. A negative width or height gives
     * Size.Unspecified; for example, 48 by -1 is unspecified.
     */
    public static final long intrinsicSize(Drawable drawable) {
        return (drawable.getIntrinsicWidth() < 0x0 || drawable.getIntrinsicHeight() < 0x0) ? Size.Companion.getUnspecified_NH_jbRc() : SizeKt.Size(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
