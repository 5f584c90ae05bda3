/*
 * Function object that, when invoked, navigates the controller to the "app_lock" route with no
 * options.
 */
package app.navigation

import androidx.navigation.NavHostController

class NavigateToAppLock(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "app_lock"
        )
    }
}
