package app.navigation

import androidx.navigation.NavHostController

/** Navigate to the privacy settings screen. */
internal class PrivacySettingsNav(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Throws IllegalArgumentException when no graph destination matches this route.
        navController.navigate("privacy_settings")
    }
}
