/*
 * Draws the given painter as a 26 dp icon inside a BoxScope, with a null content description so
 * accessibility services treat it as decorative.
 */
package app.navigation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * Overlay icon for navigation items that show a badge.
 */
@Composable
fun BoxScope.BadgeIconContent(painter: Painter) {
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(
            26.dp
        )
    )
}
