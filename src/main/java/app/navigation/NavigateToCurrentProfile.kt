/*
 * Looks up a user by name and, when one is found with a positive id, opens that profile, using
 * launchSingleTop so no duplicate lands on top.
 */
package app.navigation

import androidx.navigation.NavHostController
import api.ApiClient

internal suspend fun NavigateToCurrentProfile(
    username: String?,
    controller: NavHostController,
) {
    val profile = ApiClient.findUser(username)
    if (profile == null) {
        return
    }
    val id = profile.id
    if (id > 0L) {
        controller.navigate("profile/" + id) { launchSingleTop = true }
    }
}
