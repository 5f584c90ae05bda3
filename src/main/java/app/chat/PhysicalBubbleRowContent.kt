/*
 * Lays out the given content in a row whose children are aligned to its bottom edge.
 */
package app.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
private fun PhysicalBubbleRowContent(content: @Composable () -> Unit) = Row(verticalAlignment = Alignment.Bottom) {
    content()
}
