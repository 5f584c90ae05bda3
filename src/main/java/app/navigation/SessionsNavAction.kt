/*
 * Navigates to the "sessions" route whenever invoked, with no arguments.
 */
package app.navigation

import androidx.navigation.NavHostController

class SessionsNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("sessions")
    }
}
