package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

/**
 * Opens the route built by [ChatSupport.buildComposeUrl] with all defaults.
 */
class NavigateUpAction(
    private val navController: NavHostController
) : Function0<Unit> {

    override fun invoke() {
        // The arguments never change, so every click opens the same route.
        navController.navigate(ChatSupport.buildComposeUrl(0L, 0L, 0L, 7))
    }
}
