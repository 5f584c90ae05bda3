/*
 * Serves as a DisposableEffect body: it records the window's current soft-input mode, switches the
 * window to SOFT_INPUT_ADJUST_NOTHING, and hands the saved mode, window and kind to
 * SoftInputModeRestore as the effect's dispose result.
 */
package auth

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class SoftInputModeEffect(
    private val context: Context,
    private val kind: Int,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // When the context is not an Activity, window and previousMode are null and the mode is
        // left untouched.
        val activity = context as? Activity
        val window = activity?.window
        val previousMode = window?.attributes?.softInputMode
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return SoftInputModeRestore(
            previousMode,
            window,
            kind,
        )
    }
}
