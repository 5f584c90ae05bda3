/*
 * Draws a 20 dp close icon tinted with the theme's secondary text color; with a null content
 * description, the icon itself gives accessibility services no label.
 */
package app.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

@Composable
internal fun CloseIconContent(theme: ExtendedColors) {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = theme.textSecondary,
    )
}
