/*
 * Callable that opens the group permissions route with the stored group id as its path segment,
 * e.g. id 12 navigates to "group_permissions/12".
 */
package app.navigation

import androidx.navigation.NavHostController

/** Navigate to group permissions settings screen. */
internal class GroupPermissionsNav(
    private val groupId: Int,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("group_permissions/$groupId")
    }
}
