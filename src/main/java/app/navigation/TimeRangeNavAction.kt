/*
 * Navigates to the route that buildTimeRangeRoute builds from the given time id, which is passed
 * through unchecked.
 */
package app.navigation

import androidx.navigation.NavHostController
import routes.buildTimeRangeRoute

class TimeRangeNavAction(
    private val navController: NavHostController,
) : (Long) -> Unit {
    override fun invoke(timeId: Long) {
        navController.navigate(
            buildTimeRangeRoute(timeId = timeId),
        )
    }
}
