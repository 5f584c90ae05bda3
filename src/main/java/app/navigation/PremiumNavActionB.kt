/*
 * Callable that sends the held nav controller to the fixed "premium" route.
 */
package app.navigation

import androidx.navigation.NavHostController

/** Navigate to the premium screen. */
internal class PremiumNavActionB(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("premium")
    }
}
