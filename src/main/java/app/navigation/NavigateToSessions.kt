/*
 * Function object that, when invoked, navigates the controller to the "sessions" route with no
 * options.
 */
package app.navigation

import androidx.navigation.NavHostController

class NavigateToSessions(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "sessions"
        )
    }
}
