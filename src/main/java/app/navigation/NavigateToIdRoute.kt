/*
 * Function object that navigates to the route ChatSupport.chatRoute builds when it is given only
 * the profile id as userId.
 */
package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

class NavigateToIdRoute(
    private val navController: NavHostController
) : (Long) -> Unit {
    override fun invoke(
        profileId: Long
    ) {
        navController.navigate(
            ChatSupport.chatRoute(userId = profileId)
        )
    }

}
