package auth

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/**
 * Puts back the soft-input mode that SoftInputModeEffect replaced. With no window or no saved
 * mode there is nothing to restore.
 */
internal class SoftInputModeRestore(
    private val previousMode: Int?,
    private val window: Window?,
    private val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        if (previousMode != null) window?.setSoftInputMode(previousMode)
    }
}
