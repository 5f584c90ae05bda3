/*
 * A (Long) -> Unit callback that opens the profile route for the given id, such as profile/9.
 */
package app.navigation

import androidx.navigation.NavHostController

internal class NavigateToProfileLink(private val controller: NavHostController) : (Long) -> Unit {

    override fun invoke(id: Long) {
        controller.navigate("profile/" + id)
    }
}
