package app.navigation

import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class PopToStartTab(private val controller: NavHostController) : (NavOptionsBuilder) -> Unit {

    override fun invoke(options: NavOptionsBuilder) {
        // Same as PopToStartRoot except the popUpTo options come from variant7.
        options.popUpTo(NavGraph.findStartDestination(controller.graph).id, NavArgLambdas.variant7)
        options.launchSingleTop = true
        options.restoreState = true
    }
}
