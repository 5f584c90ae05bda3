/*
 * Supplies one shared composable lambda that draws a white outlined close icon with no content
 * description, for use wherever slot content is expected.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object CloseIconContent : @Composable () -> Unit {

    @androidx.compose.runtime.Composable
    override fun invoke() {
        Icon(imageVector = Icons.Outlined.Close, tint = Color.White, contentDescription = null)
    }
}
