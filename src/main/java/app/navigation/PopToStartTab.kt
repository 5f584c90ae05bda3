/*
 * A navigation options callback that pops the back stack up to the graph's start destination and
 * passes that pop builder to NavArgLambdas.variant7. It also avoids a second copy of a destination
 * already on top and restores any state saved for it.
 */
package app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class PopToStartTab(private val controller: NavHostController) : (NavOptionsBuilder) -> Unit {

    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(controller.graph.findStartDestination().id) { NavArgLambdas.variant7.invoke(this) }
        options.launchSingleTop = true
        options.restoreState = true
    }
}
