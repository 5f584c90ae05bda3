package app.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import ui.components.CountBadge

/**
 * Badge content for navigation items showing a count.
 */
@Composable
fun BoxScope.BadgeCountContent(count: Int) {
    // The cap of 99 is passed to CountBadge as max.
    CountBadge(count, max = 99)
}
