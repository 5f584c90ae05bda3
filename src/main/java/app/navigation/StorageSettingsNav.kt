package app.navigation

import androidx.navigation.NavHostController

/** Navigate to the storage settings screen. */
internal class StorageSettingsNav(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Throws IllegalArgumentException when no graph destination matches this route.
        navController.navigate("storage_settings")
    }
}
