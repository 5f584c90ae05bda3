/*
 * Navigates to the "app_lock" route whenever invoked, passing no arguments.
 */
package app.navigation

import androidx.navigation.NavHostController

class AppLockNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("app_lock")
    }
}
