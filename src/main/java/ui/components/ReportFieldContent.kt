package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.LayoutDirection

/**
 * A class that represents the content of a report field.
 *
 * @property text The text to be displayed.
 * @property style The text style.
 * @property color The color of the text.
 * @property backgroundColor The background color of the report field.
 * @property direction The layout direction.
 * @property maxLines The maximum number of lines.
 * @property enabled Whether the report field is enabled.
 * @property leadingContent A callback passed to the underlying component.
 * @property trailingContent A callback passed to the underlying component.
 * @property onClick The callback that is invoked when the report field is clicked.
 * @property singleLine Whether the report field is single line.
 * @property modifier The modifier for the report field.
 */
class ReportFieldContent(
    private val text: String,
    private val style: TextStyle,
    private val color: Color,
    private val backgroundColor: Color,
    private val direction: LayoutDirection,
    private val maxLines: Int,
    private val enabled: Boolean,
    private val leadingContent: (String) -> Unit,
    private val trailingContent: (String) -> Unit,
    private val onClick: (() -> Unit)?,
    private val singleLine: Boolean,
    private val modifier: Modifier
) {
    /**
     * The main composable that displays the content of the report field.
     */
    @Composable operator fun invoke() {
        // Call underlying component.
        EmojiLine(text, style, color, backgroundColor, direction, maxLines, enabled, leadingContent, trailingContent, onClick, singleLine, modifier)
    }
}
