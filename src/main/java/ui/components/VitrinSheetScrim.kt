/*
 * Draws a full-size scrim in the palette's background color at 60% opacity. Content extends
 * AnimatedVisibilityScope, so it is called inside an AnimatedVisibility block.
 */
package ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ExtendedColors

class VitrinSheetScrim(val palette: ExtendedColors) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Box(modifier = Modifier.fillMaxSize().background(
                palette.background.copy(alpha = 0.6f)))
    }
}
