/*
 * Callable that sends the held nav controller to the fixed "deactivate" route.
 */
package app.navigation

import androidx.navigation.NavHostController

/** Opens the deactivate-account screen. */
internal class DeactivateNav(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("deactivate")
    }
}
