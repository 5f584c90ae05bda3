/*
 * When auto-refresh is on, it refreshes the badge counts every five seconds until the calling
 * coroutine is cancelled. The route is fixed for the whole loop, and a null route is sent as an
 * empty string.
 */
package app.navigation

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun RefreshLoop(
    badgeCount: MutableIntState,
    unreadCount: MutableIntState,
    route: String?,
    autoRefresh: Boolean,
) {
    if (!autoRefresh) {
        return
    }
    while (true) {
        refreshBadgeCounts(badgeCount, unreadCount, route.orEmpty(), autoRefresh)
        delay(5000L)
    }
}
