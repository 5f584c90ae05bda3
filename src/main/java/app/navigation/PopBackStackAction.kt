/*
 * Runs a back-navigation behaviour chosen by index: indexes 2, 9 and 11 go to login, feed or the
 * current profile, and every other index only pops the back stack.
 */
package app.navigation

import app.feed.FeedDefaults
import androidx.navigation.NavHostController
import ir.tallarel.network.app.App

class PopBackStackAction(
    private val index: Int,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        when (index) {
            // These options pop up to "register" inclusively and launch login single-top.
            2 -> navController.navigate("login", NavBuilderConfig.loginNavOptions)
            9 -> {
                // The counter is bumped before popping, then feed opens single-top.
                FeedDefaults.refreshTrigger.value += 1
                navController.popBackStack()
                navController.navigate("feed", NavBuilderConfig.feedNavOptions)
            }
            11 -> {
                navController.popBackStack()
                // Pops first, then reopens the current user's profile single-top.
                navController.navigate("profile/${App.instance().userId}", NavBuilderConfig.profileNavOptions)
            }
            else -> navController.popBackStack()
        }
    }
}
