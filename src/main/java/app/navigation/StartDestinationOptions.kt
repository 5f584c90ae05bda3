/*
 * Fills a NavOptionsBuilder for top-level switches. It pops back to the graph's start destination
 * and saves the state of the popped screens. It skips a second copy of a destination already on
 * top, and it restores any state saved earlier.
 */
package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

// Mantiene um backstack baseado no destino inicial para navegação principal.
class StartDestinationOptions(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(
        builder: NavOptionsBuilder
    ) {
        // The start destination is looked up through the current graph at call time, so the graph
        // must already be set.
        builder.popUpTo(
            navController.graph.findStartDestination().id
        ) {
            saveState = true
        }
        builder.launchSingleTop = true
        builder.restoreState = true
    }

}
