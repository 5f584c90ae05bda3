/*
 * Runs only when auto-refresh is on: it refreshes the badge counts if the current route is one of
 * the navigation bar destinations, then zeroes the badge count on the notifications route.
 */
package app.navigation

import androidx.compose.runtime.MutableIntState

internal suspend fun ClearBadgeIfListed(
    autoRefresh: Boolean,
    routes: List<NavBarDestination>,
    route: String?,
    badgeCount: MutableIntState,
    unreadCount: MutableIntState,
) {
    if (!autoRefresh) {
        return
    }
    val refreshRoutes: MutableList<String?> = ArrayList<String?>(routes.size)
    var index = 0
    val size = routes.size
    while (index < size) {
        val element = routes.get(index)
        refreshRoutes.add(element.route)
        index += 1
    }
    // A null route matches only if some destination's route is also null, and the refresh then
    // receives an empty string.
    if (refreshRoutes.contains(route)) {
        refreshBadgeCounts(badgeCount, unreadCount, route.orEmpty(), autoRefresh)
    }
    // Because this runs after the refresh, any badge value the refresh wrote is replaced with zero
    // on the notifications route.
    if (route == "notifications") {
        badgeCount.intValue = 0
    }
}
