/*
 * Draws a square, rounded grid cell filled with the surfaceSecondary colour, showing a GIF icon
 * above a short label. Tapping the cell runs a MediaPickerLauncher built from the given launcher
 * and the value 3. isPersian only switches the label's language.
 */
package app.chat

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Gif
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors
import auth.MediaPickerLauncher

/** Grid cell that opens the gallery picker. */
@Composable
fun LazyGridItemScope.GifPanelCell(
    colors: ExtendedColors,
    launcher: ManagedActivityResultLauncher<Any, Any?>,
    isPersian: Boolean,
) {
    // Clip comes before background and clickable, so both the fill and the press ripple follow the
    // 12 dp corners; aspectRatio(1f) makes the height equal the width.
    Column(
        modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(12.dp))
            .background(colors.surfaceSecondary)
            .clickable(onClick = MediaPickerLauncher(launcher, 3)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No content description, since the text label below names the cell.
        Icon(Icons.Outlined.Gif, contentDescription = null, modifier = Modifier.size(30.dp), tint = colors.accent)
        Text(
            if (isPersian) "\u0627\u0632 \u06af\u0627\u0644\u0631\u06cc" else "From gallery",
            color = colors.surfaceTertiary,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
