/*
 * A (Long) -> Unit callback that opens the post route for the given id, such as post/5.
 */
package app.navigation

import androidx.navigation.NavHostController

internal class NavigateToPost(private val controller: NavHostController) : (Long) -> Unit {

    override fun invoke(id: Long) {
        controller.navigate("post/" + id)
    }
}
