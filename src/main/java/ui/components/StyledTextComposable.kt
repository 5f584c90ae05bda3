/*
 * Forwards stored text, style, colors and callbacks to `EmojiText`, so the call can be held and
 * invoked later as an object.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

private class StyledTextComposable(private val text: String, private val modifier: Modifier, private val style: TextStyle, private val color: Long, private val background: Long, private val leadingContent: (Any?) -> Unit, private val trailingContent: (Any?) -> Unit, private val onClick: () -> Unit, private val enabled: Boolean, private val lines: Int) {
    @Composable
    operator fun invoke() {
        // The Longs are reinterpreted bit-for-bit as ULong, the packed color value that `Color`
        // takes.
        EmojiText(text, modifier, style, Color(color.toULong()), Color(background.toULong()), leadingContent, trailingContent, onClick, enabled, lines)
    }
}
