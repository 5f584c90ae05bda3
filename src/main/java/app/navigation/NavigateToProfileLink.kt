package app.navigation

import androidx.navigation.NavHostController
import helpers.ComposeHelpers

internal class NavigateToProfileLink(private val controller: NavHostController) : (Long) -> Unit {

    override fun invoke(id: Long) {
        // Uses the same "profile/" route as NavigateToProfile.
        controller.navigate(ComposeHelpers.concat("profile/", id))
    }
}
