/*
 * Navigates to the post route for any given id, passing it through unchecked.
 */
package app.navigation

import androidx.navigation.NavHostController

class PostNavAction(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(postId: Long) {
        navController.navigate("post/$postId")
    }
}
