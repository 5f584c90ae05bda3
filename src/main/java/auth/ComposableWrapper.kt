/*
 * Holds a screen index and a content lambda. Calling it composes the chosen screen and passes it
 * that lambda.
 */
package auth

import androidx.compose.runtime.Composable
import insights.InsightsCard
import insights.PremiumGate
import ui.compose.premium.PremiumScreen
import app.settings.AppLockSettingsScreen
import app.settings.ChangePasswordScreen
import app.settings.ContactScreen
import app.settings.DeactivateScreen
import app.settings.SessionsScreen
import app.settings.StorageSettingsScreen
import app.settings.TermsContent
import app.settings.NotificationSettingsScreen

// Re-runs the screen selected by kind.
class curtains(
    private val changedFlags: Int,
    private val kind: Int,
    private val content: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Kinds 1 and 2 both show InsightsCard. Any value outside 0 to 11, including a negative
        // one, shows TermsScreen.
        when (kind) {
            0 -> PhoneBindScreen(content)
            1 -> InsightsCard(content)
            2 -> InsightsCard(content)
            3 -> PremiumGate(content)
            4 -> PremiumScreen(content)
            5 -> AppLockSettingsScreen(content)
            6 -> ChangePasswordScreen(content)
            7 -> ContactScreen(content)
            8 -> DeactivateScreen(content)
            9 -> NotificationSettingsScreen(content)
            10 -> SessionsScreen(content)
            11 -> StorageSettingsScreen(content)
            else -> TermsContent.TermsScreen(content)
        }
    }
}
