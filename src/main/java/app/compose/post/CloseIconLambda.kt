/*
 * Draws an outlined close icon with no content description, tinted with the textPrimary color of
 * the given ExtendedColors; invoke must be called during composition.
 */
package app.compose.post

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.ExtendedColors

class CloseIconLambda(
    private val state: ExtendedColors
) {
    @Composable
    fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = null,
            tint = state.textPrimary
        )
    }
}
