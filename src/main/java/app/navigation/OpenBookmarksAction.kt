/*
 * Navigates the controller to the "bookmarks" route when invoked with no arguments.
 */
package app.navigation

import androidx.navigation.NavHostController

class OpenBookmarksAction(private val navController: NavHostController) : Function0<Unit> {
    override operator fun invoke() {
        navController.navigate("bookmarks")
    }
}
