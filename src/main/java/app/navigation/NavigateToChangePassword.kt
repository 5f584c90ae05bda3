/*
 * Function object that, when invoked, navigates the controller to the "change_password" route with
 * no options.
 */
package app.navigation

import androidx.navigation.NavHostController

class NavigateToChangePassword(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(
            "change_password"
        )
    }
}
