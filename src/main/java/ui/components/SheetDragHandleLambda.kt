/*
 * Draws the Material 3 bottom sheet drag handle in the palette's secondary text colour, made
 * partly transparent.
 */
package ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class SheetDragHandleLambda(
    val palette: ExtendedColors,
    val kind: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Despite its name, this is the alpha given to the handle colour: 0.35 means 35 percent
        // opacity.
        val scaleX = 0.35f
        BottomSheetDefaults.DragHandle(
            color = palette.textSecondary.copy(alpha = scaleX)
        )
    }
}
