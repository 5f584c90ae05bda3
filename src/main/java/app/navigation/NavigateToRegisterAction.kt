/*
 * Navigates to the fixed "register" route, usable wherever a no-argument callback is expected.
 */
package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the "register" route.
 */
class NavigateToRegisterAction(
    private val navController: NavHostController
) : Function0<Unit> {

    override fun invoke() {
        navController.navigate("register")
    }
}
