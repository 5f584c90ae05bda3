/*
 * Builds nav options that pop back to the graph's start destination while saving the popped
 * screens' state. It also launches the target single-top and restores any state saved for it.
 */
package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/** Standard nav-graph navigation with popUpTo-start + restoreState. */
internal class NavigateStartRestore(private val navController: NavHostController) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        builder.launchSingleTop = true
        builder.restoreState = true
    }
}
