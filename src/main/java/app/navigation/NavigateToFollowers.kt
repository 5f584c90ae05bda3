/*
 * A no-argument callback that opens the followers list for the user id fixed at construction, such
 * as people/42/followers.
 */
package app.navigation

import androidx.navigation.NavHostController

internal class NavigateToFollowers(
    private val controller: NavHostController,
    private val userId: Long,
) : () -> Unit {

    override fun invoke() {
        controller.navigate("people/" + userId + "/followers")
    }
}
