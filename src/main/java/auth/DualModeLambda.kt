/*
 * Wraps one stored callback and, when invoked, renders it either through a resend button or inside
 * the app theme, depending on mode.
 */
package auth

import androidx.compose.runtime.Composable
import app.theme.AppTheme

class DualModeLambda(
    val mode: Int, // 0 = ResendCodeButton, 1 = AppTheme
    val seconds: Boolean,
    val onResend: Function<Unit>,
    val strings: Int,
    val colors: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Any mode other than 0 takes the theme branch.
        if (mode == 0) {
            ResendCodeButton(seconds, strings, onResend as () -> Unit)
        } else {
            AppTheme(seconds, onResend as @Composable () -> Unit)
        }
    }
}
