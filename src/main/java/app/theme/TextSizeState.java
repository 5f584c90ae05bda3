package app.theme;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import h6.c0_2;

import ir.tallarel.network.app.App;
import z7.g_2;

/**
 * The step is read once, when the class first loads, and is used as read with no range applied.
 */
public abstract class TextSizeState {
    public static final MutableIntState step;

    static {
        Object value;
        try {
            value = App.getInstance().TEXT_SIZE_STEP;
        } catch (Throwable th) {
            value = c0_2.J(th);
        }
        // -1 when the value can't be read.
        Object obj = Integer.valueOf(((Number) (value instanceof g_2 ? -1 : value)).intValue());
        step = SnapshotIntStateKt.mutableIntStateOf(((Number) obj).intValue());
    }
}
