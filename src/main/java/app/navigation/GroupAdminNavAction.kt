/*
 * Opens the admin route for the group id fixed at construction.
 */
package app.navigation

import androidx.navigation.NavHostController

class GroupAdminNavAction(
    private val groupId: Int,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Ids of zero or below are ignored, so invoking does nothing.
        if (groupId > 0) {
            navController.navigate("group_admin/$groupId")
        }
    }
}
