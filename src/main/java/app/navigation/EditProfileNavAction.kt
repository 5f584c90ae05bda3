/*
 * Navigates to the "edit_profile" route whenever invoked, with no arguments.
 */
package app.navigation

import androidx.navigation.NavHostController

class EditProfileNavAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("edit_profile")
    }
}
