package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the post with the given id.
 */
class NavigateToPostAction(
    private val navController: NavHostController
) : Function1<Long, Unit> {

    override fun invoke(postId: Long) {
        // Negative ids keep their sign; for example, -5 gives "post/-5".
        navController.navigate("post/$postId")
    }
}
