/*
 * Maps a tap position to a character offset through the last stored text layout. It then calls the
 * mention callback, else the hashtag callback, else onClick, using the annotations on that one
 * character. A tap that arrives before any layout is stored does nothing.
 */
package ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult

/**
 * Tap handler for annotated text: opens the mention or hashtag under the tap,
 * otherwise calls [onClick].
 */
class TextTapHandler(
    val annotatedText: ParsedLine,
    val onClick: (() -> Unit)?,
    val onMention: (String) -> Unit,
    val onHashtag: (String) -> Unit,
    val layoutResult: MutableState<TextLayoutResult?>,
) : Function1<Offset, Unit> {
    override fun invoke(position: Offset) {
        val layout = layoutResult.value
        if (layout != null) {
            val start = layout.getOffsetForPosition(position)
            var end = start + 1
            val length = annotatedText.text.length
            // Clamping end to the text length turns a tap past the last character into an empty
            // range. For example, length 10 and offset 10 give start 10 and end 10, so onClick
            // runs.
            if (end > length) {
                end = length
            }
            if (end <= start) {
                onClick?.invoke()
            } else {
                val text = annotatedText.text
                val mention = text.getStringAnnotations("mention", start, end).firstOrNull()
                val hashtag = text.getStringAnnotations("hashtag", start, end).firstOrNull()
                // A mention wins over a hashtag when both cover the tapped character.
                if (mention != null) {
                    onMention(mention.item)
                } else if (hashtag != null) {
                    onHashtag(hashtag.item)
                } else {
                    onClick?.invoke()
                }
            }
        }
    }
}
