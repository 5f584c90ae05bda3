package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

/**
 * Opens the route built by [ChatSupport.composeRoute] for the given value.
 */
class NavigateToDelayAction(
    private val navController: NavHostController
) : Function1<Long, Unit> {

    override fun invoke(delay: Long) {
        // The value goes in the second argument; the other two are always 0.
        navController.navigate(ChatSupport.composeRoute(quoteTo = delay))
    }
}
