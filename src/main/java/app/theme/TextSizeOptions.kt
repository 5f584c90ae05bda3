package app.theme

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import ir.tallarel.network.app.App

/** Text size steps and their labels. */
object TextSizeOptions {

    /**
     * The array is indexed by step, so the stored step must stay within 0 to 3. Step 1 is the
     * unscaled default.
     */
    val scales = floatArrayOf(0.88f, 1f, 1.12f, 1.25f)
    val stepState: MutableIntState

    /**
     * Any step other than 0, 2 or 3 gets the default label, including out-of-range values.
     */
    fun label(step: Int, persian: Boolean): String {
        return when (step) {
            0 -> if (persian) "کوچک" else "Small"
            2 -> if (persian) "بزرگ" else "Large"
            3 -> if (persian) "خیلی بزرگ" else "Extra large"
            else -> if (persian) "معمولی" else "Default"
        }
    }

    init {
        val value = runCatching {
            // A missing key reads as step 1, which is the 1f entry in scales.
            App.getInstance().getSharedPreferences("tallarel_display", 0).getInt("text_size_step", 1)
        }
        // Falls back to the default step when the stored value can't be read.
        stepState = mutableIntStateOf(value.getOrDefault(1).coerceIn(0, scales.size - 1))
    }
}
