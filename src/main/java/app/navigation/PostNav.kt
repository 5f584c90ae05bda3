/*
 * Callable that navigates to the post route for an id, e.g. 5 opens "post/5".
 */
package app.navigation

import androidx.navigation.NavHostController

/** Routes to a post. */
internal class PostNav(private val navController: NavHostController) : (Long) -> Unit {
    override fun invoke(postId: Long) {
        navController.navigate("post/$postId")
    }
}
