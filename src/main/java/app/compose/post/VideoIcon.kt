/*
 * Draws the outlined video camera icon in the accent color, with a screen reader label in the
 * language chosen by strings.
 */
package app.compose.post

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.i18n.AppSettings
import app.theme.ExtendedColors

class VideoIcon(
    private val strings: AppSettings,
    private val colors: ExtendedColors,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Videocam,
            contentDescription = if (strings.isPersian) "ویدیو" else "Video",
            tint = colors.accent,
        )
    }
}
