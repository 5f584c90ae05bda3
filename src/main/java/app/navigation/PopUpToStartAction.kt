package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Pops up to the graph's start destination, navigating single-top and restoring saved state.
 */
class PopUpToStartAction(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // The start destination is looked up on each call, and its popUpTo saves state instead of
        // popping inclusively.
        builder.popUpTo(navController.graph.findStartDestination().id, NavBuilderConfig.startDestinationPopUpTo)
        builder.launchSingleTop = true
        // Brings back state that an earlier saveState pop stored for this destination.
        builder.restoreState = true
    }
}
