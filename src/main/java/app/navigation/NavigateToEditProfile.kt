/*
 * A no-argument callback that navigates the given controller to the edit_profile route.
 */
package app.navigation

import androidx.navigation.NavHostController

internal class NavigateToEditProfile(private val controller: NavHostController) : () -> Unit {

    override fun invoke() {
        controller.navigate("edit_profile")
    }
}
