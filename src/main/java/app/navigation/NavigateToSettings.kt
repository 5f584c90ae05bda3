/*
 * A no-argument callback that navigates the given controller to the settings route.
 */
package app.navigation

import androidx.navigation.NavHostController

internal class NavigateToSettings(private val controller: NavHostController) : () -> Unit {

    override fun invoke() {
        controller.navigate("settings")
    }
}
