/*
 * Keeps the text-size step as Compose snapshot state, read once from the App instance when the
 * class first loads.
 */
package app.theme;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import kotlin.Result;
import kotlin.ResultKt;

import ir.tallarel.network.app.App;

public abstract class TextSizeState {
    public static final MutableIntState step;

    static {
        Object value;
        try {
            value = App.getInstance().getTextSizeStep();
        } catch (Throwable th) {
            // Any throwable, errors included, becomes a Result.Failure that the next step maps to
            // the fallback.
            value = ResultKt.createFailure(th);
        }
        // -1 when the value can't be read.
        Object obj = Integer.valueOf(((Number) (value instanceof Result.Failure ? -1 : value)).intValue());
        step = SnapshotIntStateKt.mutableIntStateOf(((Number) obj).intValue());
    }
}
