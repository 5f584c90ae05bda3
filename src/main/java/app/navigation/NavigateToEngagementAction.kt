package app.navigation

import androidx.navigation.NavHostController

/**
 * Opens the engagement list of the given kind for an item.
 */
class NavigateToEngagementAction(
    private val navController: NavHostController
) : Function2<Long, String, Unit> {

    override fun invoke(
        cellId: Long,
        kind: String
    ) {
        // kind is inserted unescaped, so a slash inside it changes the route's segments.
        navController.navigate("engagement/$cellId/$kind")
    }
}
