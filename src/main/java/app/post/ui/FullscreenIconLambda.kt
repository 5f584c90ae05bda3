/*
 * Draws the outlined open-in-full icon at 20dp for the fullscreen compose action, tinted with
 * textSecondary from the ExtendedColors captured at construction.
 */
package app.post.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

/** Small Icon(20dp) for the fullscreen compose action */
internal class FullscreenIconLambda(
    private val colors: ExtendedColors
) : @Composable () -> Unit {
    /**
     * The tint is read from colors on each composition, so it follows that object's current
     * textSecondary value.
     */
    @Composable override fun invoke() {
        Icon(
            Icons.Outlined.OpenInFull,
            contentDescription = "Fullscreen compose",
            modifier = Modifier.size(20.dp),
            tint = colors.textSecondary
        )
    }
}
