/*
 * Renders Icons.Outlined.Close through invoke(), so an instance is called like a composable, and
 * its content description is read from AppSettings.closeDescription each time invoke composes.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.i18n.AppSettings

/**
 * White close icon shown in the media editor.
 */

public class MediaEditorCloseIcon(
    private val holder: AppSettings,
) {
    @Composable
    public operator fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = holder.closeDescription,
            tint = Color.White,
        )
    }
}
