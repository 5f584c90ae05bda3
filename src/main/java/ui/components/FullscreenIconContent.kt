/*
 * Draws a white 18dp outlined fullscreen icon whose content description is "Full screen" when
 * showText is false and empty when it is true.
 */
package ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * FullscreenIcon - آیکن تمام‌صفحه
 */
@Composable
internal fun FullscreenIconContent(showText: Boolean) {
    Icon(
        Icons.Outlined.Fullscreen,
        contentDescription = if (showText) "" else "Full screen",
        modifier = Modifier.size(18.dp),
        tint = Color.White
    )
}
