package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

/**
 * Opens the route built by [ChatSupport.composeRoute] with all defaults.
 */
class NavigateUpAction(
    private val navController: NavHostController
) : Function0<Unit> {

    override fun invoke() {
        // The arguments never change, so every click opens the same route.
        navController.navigate(ChatSupport.composeRoute())
    }
}
