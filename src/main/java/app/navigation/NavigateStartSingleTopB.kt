package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that:
 *   - pop up to the start of the root graph
 *   - launch single-top so the destination isn't pushed twice
 */
internal class NavigateStartSingleTopB(
    private val navController: NavHostController,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Popping to the root start keeps one base entry, and saveState keeps the popped entries'
        // state.
        builder.popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        // Reuses the top entry instead of pushing a second copy.
        builder.launchSingleTop = true
    }
}
