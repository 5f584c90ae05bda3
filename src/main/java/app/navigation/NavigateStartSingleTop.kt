package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Pops back to the nav graph start and launches the destination single-top.
 */
internal class NavigateStartSingleTop(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Popping to the start keeps the back stack shallow, and saveState keeps popped entries'
        // state for a later restore.
        builder.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        // Reuses the top entry rather than stacking a duplicate.
        builder.launchSingleTop = true
    }
}
