package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

/** Navigates to the compose route built for the given id. */
internal class DurationNavA(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        // The route text comes only from ChatSupport.composeRoute, so route format changes belong there.
        navController.navigate(ChatSupport.composeRoute(quoteTo = id))
    }
}
