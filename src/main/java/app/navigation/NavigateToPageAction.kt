/*
 * Maps a page name to a navigation call. "messages" and "notifications" navigate with a
 * pop-up-to-start option, "settings" and "bookmarks" navigate plainly, and any other name does
 * nothing.
 */
package app.navigation

import androidx.navigation.NavHostController

class NavigateToPageAction(private val navController: NavHostController) : Function1<String,Unit> {
    override operator fun invoke(page:String) {
        when (page) {
            "messages" -> navController.navigate(page, PopUpToStartAction(navController))
            "notifications" -> navController.navigate(page, PopUpToStartAction(navController))
            "settings" -> navController.navigate("settings")
            "bookmarks" -> navController.navigate("bookmarks")
        }
    }
}
