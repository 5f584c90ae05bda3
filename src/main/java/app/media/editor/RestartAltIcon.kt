package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * One shared instance; null description marks it decorative.
 */
object RestartAltIcon : @Composable () -> Unit {
    /** The shared instance the editor's composable singletons hold. */
    @JvmField val instance: RestartAltIcon = this

    @Composable
    override fun invoke() {
        Icon(imageVector = Icons.Outlined.RestartAlt, contentDescription = null, tint = Color.White)
    }
}
