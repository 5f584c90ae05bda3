/*
 * Draws the auto-mirrored outlined undo icon tinted white, without a content description, so
 * accessibility services announce no label for it.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object UndoIconSingleton : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Undo,
            contentDescription = null,
            tint = Color.White
        )
    }
}
