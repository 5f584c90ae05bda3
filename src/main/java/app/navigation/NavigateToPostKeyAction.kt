package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the post with the given id.
 */
class NavigateToPostKeyAction(
    private val navController: NavHostController
) : Function1<Long, Unit> {

    override fun invoke(key: Long) {
        // Negative keys keep their sign; for example, -5 gives "post/-5".
        navController.navigate("post/$key")
    }
}
