package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the profile route for any id; zero and negative ids are not filtered out.
 */
class ProfileByIdNavAction(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(profileId: Long) {
        navController.navigate("profile/$profileId")
    }
}
