@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package auth

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import insights.InsightsCard
import insights.PremiumGate
import ui.compose.premium.PremiumScreen
import validation.AppLockSettingsScreen
import app.settings.ChangePasswordScreen
import app.settings.ContactScreen
import app.settings.DeactivateScreen
import app.settings.SessionsScreen
import app.settings.StorageSettingsScreen
import app.settings.TermsContent
import validation.notificationSettingsScreen

// Re-runs the screen selected by kind with the updated change flags.
class curtains(
    private val changedFlags: Int,
    private val kind: Int,
    private val content: () -> Unit
) : (Composer, Int) -> Unit {
    /**
     * The incoming Int is ignored; flags come only from changedFlags captured at construction.
     */
    override fun invoke(composer: Composer, int: Int) {
        // Any kind outside 0 to 11, negatives included, shows the terms screen.
        when (kind) {
            // Setting bit 0 forces the callee to run even when its inputs look unchanged.
            0 -> PhoneBindScreens.PhoneBindScreen(content, composer, updateChangedFlags(changedFlags or 1))
            // Kinds 1 and 2 render the same InsightsCard call.
            1 -> InsightsCard(content, composer, updateChangedFlags(changedFlags or 1))
            2 -> InsightsCard(content, composer, updateChangedFlags(changedFlags or 1))
            3 -> PremiumGate(content, composer, updateChangedFlags(changedFlags or 1))
            4 -> PremiumScreen(content, composer, updateChangedFlags(changedFlags or 1))
            5 -> AppLockSettingsScreen(content, composer, updateChangedFlags(changedFlags or 1))
            6 -> ChangePasswordScreen(content, composer, updateChangedFlags(changedFlags or 1))
            7 -> ContactScreen(content, composer, updateChangedFlags(changedFlags or 1))
            8 -> DeactivateScreen(content, composer, updateChangedFlags(changedFlags or 1))
            9 -> notificationSettingsScreen(content, composer, updateChangedFlags(changedFlags or 1))
            10 -> SessionsScreen(content, composer, updateChangedFlags(changedFlags or 1))
            11 -> StorageSettingsScreen(content, composer, updateChangedFlags(changedFlags or 1))
            else -> TermsContent.TermsScreen(content, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
