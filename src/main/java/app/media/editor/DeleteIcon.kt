package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * One shared instance; null description leaves it unannounced by accessibility.
 */
object DeleteIcon : @Composable () -> Unit {
    /** The shared instance the editor's composable singletons hold. */
    @JvmField val instance: DeleteIcon = this

    @Composable
    override fun invoke() {
        Icon(imageVector = Icons.Outlined.DeleteOutline, contentDescription = null, tint = Color.White)
    }
}
