/*
 * Draws the outlined refresh icon in the theme's secondary text colour, with no content
 * description.
 */
package insights

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@Composable
internal fun RefreshIconContent(insights: ExtendedColors) {
    Icon(
        Icons.Outlined.Refresh,
        contentDescription = null,
        tint = insights.textSecondary,
    )
}
