package ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.LayoutDirection
import kotlin.jvm.internal.Lambda

/**
 * Renders emojiTextModern at full width with the captured arguments, wrapped in trace markers
 * while tracing is on.
 */
class EmojiTextLambda : Lambda<Unit>, (Composer, Int) -> Unit {
    val text: String
    val style: TextStyle
    val color: Long
    val longValue: Long
    val direction: LayoutDirection
    val direction2: Int
    val longValue2: Boolean
    val idx: (String) -> Unit
    val disableQuote: (String) -> Unit
    val state: () -> Unit
    val enabled: Boolean

    constructor(text: String, style: TextStyle, color: Long, longValue: Long, direction: LayoutDirection, direction2: Int, longValue2: Boolean, idx: (String) -> Unit, disableQuote: (String) -> Unit, state: () -> Unit, enabled: Boolean) : super(2) {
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

    override fun invoke(composer: Composer, changed: Int) {
        // The masked bits equal 2 when the inputs are reported unchanged and no recomposition is
        // forced. If the composer can also skip, the previous output is kept.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // The key and label only identify this block in traces. The label text has no
                // effect on rendering.
                traceEventStart(2031626372, changed, -1, "example.network.compose.components.AppEmojiText.<anonymous>.<anonymous>.<anonymous> (AppEmojiText.kt:86)")
            }
            // The width is always filled. The trailing 0 and 48 are Compose flag words, not
            // content values.
            emojiTextModern(this.text, this.style, this.color, this.longValue, this.direction, this.direction2, this.longValue2, this.idx, this.disableQuote, this.state, this.enabled, Modifier.fillMaxWidth(), composer, 0, 48)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
