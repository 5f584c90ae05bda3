package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the profile with the given id.
 */
class NavigateToProfileAction(
    private val navController: NavHostController
) : Function1<Long, Unit> {

    override fun invoke(userId: Long) {
        // The id goes straight into the path; for example, 42 gives "profile/42".
        navController.navigate("profile/$userId")
    }
}
