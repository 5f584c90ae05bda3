/*
 * Composable wrapper that forwards position, color, content callback and stroke width to
 * detailAction when invoked.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class ViewerIconLambda(private val position: Int, private val color: Color, private val content: () -> Unit, private val strokeWidth: Float, private val changedFlags: Int, private val scope: Int) {
    @Composable
    operator fun invoke() {
        detailAction(position, color, content, strokeWidth)
    }
}
