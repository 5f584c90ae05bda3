/*
 * Draws the outlined horizontal three-dot icon in the given tint, without a content description,
 * for the header menu button.
 */
package app.profile.edit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MoreIconContent(tint: Color) {
    Icon(
        Icons.Outlined.MoreHoriz,
        contentDescription = null,
        tint = tint,
    )
}
