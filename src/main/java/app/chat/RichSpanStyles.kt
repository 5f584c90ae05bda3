package app.chat

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration

/** The span style of each [RichFormat], by its ordinal (see RichTextParser.toSpanStyle). */
internal object RichSpanStyles {
    @JvmStatic
    fun of(ordinal: Int, monoBackground: Long): SpanStyle = when (ordinal) {
        0 -> SpanStyle(fontWeight = FontWeight.Bold)
        1 -> SpanStyle(fontStyle = FontStyle.Italic)
        2 -> SpanStyle(textDecoration = TextDecoration.Underline)
        3 -> SpanStyle(textDecoration = TextDecoration.LineThrough)
        // monoBackground is used only for Mono.
        4 -> SpanStyle(fontFamily = FontFamily.Monospace, background = Color(monoBackground.toULong()))
        // Any ordinal above 4 throws.
        else -> throw NoWhenBranchMatchedException()
    }

    // wave5-chat-c
    /** Only a transparent text colour: hides the glyphs and keeps their width (SpanHighlightTransformation). */
    @JvmStatic
    fun transparent(): SpanStyle = SpanStyle(color = Color.Transparent)
}
