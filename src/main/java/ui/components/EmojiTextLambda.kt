/*
 * Holds every argument of one EmojiLine call so the call can be passed around as a plain
 * composable function and drawn later.
 */
package ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.LayoutDirection

/**
 * Renders EmojiLine at full width with the captured arguments.
 */
class EmojiTextLambda : @Composable () -> Unit {
    val text: String
    val style: TextStyle
    val color: Color
    /**
     * Both color and longValue are Color values, passed as EmojiLine's third and fourth arguments.
     */
    val longValue: Color
    val direction: LayoutDirection
    val direction2: Int
    val longValue2: Boolean
    /**
     * Unlike the Int idx of the other lambda classes here, this idx is a String callback that is
     * passed straight through to EmojiLine.
     */
    val idx: (String) -> Unit
    val disableQuote: (String) -> Unit
    val state: () -> Unit
    val enabled: Boolean

    /**
     * Each argument is stored as given, and invoke forwards the arguments in this same order with
     * the Modifier added last.
     */
    constructor(text: String, style: TextStyle, color: Color, longValue: Color, direction: LayoutDirection, direction2: Int, longValue2: Boolean, idx: (String) -> Unit, disableQuote: (String) -> Unit, state: () -> Unit, enabled: Boolean) {
        this.text = text
        this.style = style
        this.color = color
        this.longValue = longValue
        this.direction = direction
        this.direction2 = direction2
        this.longValue2 = longValue2
        this.idx = idx
        this.disableQuote = disableQuote
        this.state = state
        this.enabled = enabled
    }

    @Composable
    override fun invoke() {
        // The width is always filled.
        EmojiLine(this.text, this.style, this.color, this.longValue, this.direction, this.direction2, this.longValue2, this.idx, this.disableQuote, this.state, this.enabled, Modifier.fillMaxWidth())
    }
}
