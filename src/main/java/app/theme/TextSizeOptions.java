package app.theme;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

import h6.c0_2;
import h6.l0_2;

import ir.tallarel.network.app.App;
import z7.g_2;

/** Text size steps and their labels. */
public final class TextSizeOptions {
    public static final TextSizeOptions INSTANCE = new TextSizeOptions();

    /**
     * The array is indexed by step, so the stored step must stay within 0 to 3. Step 1 is the
     * unscaled default.
     */
    public static final float[] scales = {0.88f, 1f, 1.12f, 1.25f};
    public static final MutableIntState stepState;

    /**
     * Any step other than 0, 2 or 3 gets the default label, including out-of-range values.
     */
    public static String label(int step, boolean persian) {
        switch (step) {
            case 0: {
                return persian ? "کوچک" : "Small";
            }
            case 2: {
                return persian ? "بزرگ" : "Large";
            }
            case 3: {
                return persian ? "خیلی بزرگ" : "Extra large";
            }
            default: {
                return persian ? "معمولی" : "Default";
            }
        }
    }

    static {
        Object value;
        try {
            // A missing key reads as step 1, which is the 1f entry in scales.
            value = App.getInstance().getSharedPreferences("tallarel_display", 0).getInt("text_size_step", 1);
        } catch (Throwable th) {
            value = c0_2.J(th);
        }
        // Falls back to the default step when the stored value can't be read.
        Object obj = Integer.valueOf(((Number) (value instanceof g_2 ? 1 : value)).intValue());
        stepState = SnapshotIntStateKt.mutableIntStateOf(l0_2.t(((Number) obj).intValue(), 0, scales.length - 1));
    }
}
