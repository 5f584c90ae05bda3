/*
 * Builds the content of the text-color icon: FormatColorText with no content description, tinted
 * white while colorIndex is 0 and overlayColor for any other index.
 */
package app.media.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatColorText
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

private fun TextColorIcon(colorIndex: MutableIntState): @Composable () -> Unit = {
    Icon(
        Icons.Outlined.FormatColorText,
        null,
        tint = if (colorIndex.intValue == 0) Color.White else overlayColor,
    )
}
