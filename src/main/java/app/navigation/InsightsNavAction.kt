/*
 * Adapts a nav controller into a no-argument callback that navigates to the insights route.
 */
package app.navigation

import androidx.navigation.NavHostController

class InsightsNavAction(
    private val navController: NavHostController,
) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("insights")
    }
}
