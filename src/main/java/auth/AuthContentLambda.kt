/*
 * Invoking it renders RegisterScreen, with onPrimary as the registration callback, onSecondary as
 * the login action and onTertiary as the back action.
 */
package auth

import androidx.compose.runtime.Composable

internal class AuthContentLambda(
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onTertiary: () -> Unit,
    private val changedFlags: Int,
    private val variant: Int,
) {
    @Composable
    operator fun invoke() {
        RegisterScreen(
            onBack = onTertiary,
            onRegistered = onPrimary,
            onLogin = onSecondary,
        )
    }
}
