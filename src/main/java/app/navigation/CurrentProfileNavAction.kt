/*
 * Opens the profile route for App's current userId, read on each invoke rather than at
 * construction, so it follows later changes.
 */
package app.navigation

import androidx.navigation.NavHostController
import ir.tallarel.network.app.App

class CurrentProfileNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("profile/${App.instance().userId}")
    }
}
