/*
 * Callable that navigates to the profile route for an id, e.g. 9 opens "profile/9".
 */
package app.navigation

import androidx.navigation.NavHostController

/** Routes to a user profile. */
internal class ProfileNavC(private val navController: NavHostController) : (Long) -> Unit {
    override fun invoke(userId: Long) {
        navController.navigate("profile/$userId")
    }
}
