/*
 * Navigates to "profile/" followed by the id, so an id of 42 gives "profile/42".
 */
package app.navigation

import androidx.navigation.NavHostController

class NavigateToProfile2(
    private val navController: NavHostController
) : (Long) -> Unit {
    override fun invoke(
        profileId: Long
    ) {
        navController.navigate(
            "profile/$profileId"
        )
    }

}
