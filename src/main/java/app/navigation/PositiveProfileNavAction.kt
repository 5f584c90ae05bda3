/*
 * Opens the profile route for the given id, skipping ids that are zero or negative.
 */
package app.navigation

import androidx.navigation.NavHostController

class PositiveProfileNavAction(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(profileId: Long) {
        if (profileId > 0L) {
            navController.navigate("profile/$profileId")
        }
    }
}
