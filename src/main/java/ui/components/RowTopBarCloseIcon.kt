package ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Close icon shown in the row top bar, tinted with the given color.
 */
class RowTopBarCloseIcon(val tint: Color) {
    @Composable
    operator fun invoke() {

        // Carries no click handling; tapping does nothing unless the caller wraps it in a
        // clickable element.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Close",
            tint = tint,
        )
    }
}
