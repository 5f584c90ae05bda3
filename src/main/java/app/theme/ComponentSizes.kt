/*
 * Holds dp size constants; both maximum dimensions share one value.
 */
package app.theme

import androidx.compose.ui.unit.dp

/** Shared size constants. */
object ComponentSizes {
    val maxHeight = 999.dp
    val cornerRadius = 12.dp

    val maxWidth = 999.dp
}
