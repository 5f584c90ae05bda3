package app.navigation

import androidx.navigation.NavHostController

/** Navigate to the notification settings screen. */
internal class NotificationSettingsNav(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Throws IllegalArgumentException when no graph destination matches this route.
        navController.navigate("notification_settings")
    }
}
