/*
 * Turns a drawer item position into a route and hands it to navigateAndCloseDrawer with the stored
 * scope, controller and drawer state. The class is itself a no-argument function, so an instance
 * can serve directly as a click handler, and invoke simply calls navigate.
 */
package app.navigation

import androidx.compose.material3.DrawerState
import androidx.navigation.NavHostController
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

internal class DrawerItemClick(
    private val scope: CoroutineScope,
    private val controller: NavHostController,
    private val drawerState: DrawerState,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        navigate()
    }

    fun navigate() {
        // Positions 0 to 4 open the profile, bookmarks, premium, settings and followers routes,
        // and any other index, negatives included, opens the following list. The user id is read
        // at click time, so index 4 with user id 7 gives people/7/followers.
        when (index) {
            0 -> navigateAndCloseDrawer(
                scope,
                controller,
                drawerState,
                "profile/" + App.getInstance().userId,
            )

            1 -> navigateAndCloseDrawer(scope, controller, drawerState, "bookmarks")
            2 -> navigateAndCloseDrawer(scope, controller, drawerState, "premium")
            3 -> navigateAndCloseDrawer(scope, controller, drawerState, "settings")
            4 -> navigateAndCloseDrawer(
                scope,
                controller,
                drawerState,
                "people/" + App.getInstance().userId + "/followers",
            )

            else -> navigateAndCloseDrawer(
                scope,
                controller,
                drawerState,
                "people/" + App.getInstance().userId + "/following",
            )
        }
    }
}
