package app.emoji2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Draws an emoji image over each emoji in already laid out text, sized from the glyph boxes of
 * the layout. Nothing is drawn until a layout for this exact text has been seen; after that the
 * last layout whose text matched is used.
 */
@Composable
fun EmojiFieldOverlay(text: String, layoutResult: TextLayoutResult?) {
    val last = remember { arrayOfNulls<TextLayoutResult>(1) }
    val layout = if (layoutResult != null && layoutResult.layoutInput.text.text == text) {
        layoutResult.also { last[0] = it }
    } else last[0]
    if (layout == null) return
    val layoutText = layout.layoutInput.text.text
    // Each emoji as an inclusive [start, end] range of the layout's own text.
    val ranges = remember(layoutText) {
        val out = ArrayList<IntRange>()
        var i = 0
        while (i < layoutText.length) {
            val end = graphemeEnd(i, layoutText)
            if (end > i) { out.add(i until end); i = end } else i++
        }
        out
    }
    if (ranges.isEmpty()) return
    val density = LocalDensity.current
    val seen = HashMap<String, Int>()
    for (range in ranges) {
        if (range.last >= layoutText.length) continue
        val emoji = layoutText.substring(range.first, range.last + 1)
        val occurrence = seen[emoji] ?: 0
        seen[emoji] = occurrence + 1
        // A failed box lookup drops only this emoji.
        val start = runCatching { layout.getBoundingBox(range.first) }.getOrNull() ?: continue
        val end = runCatching { layout.getBoundingBox(range.last) }.getOrNull() ?: start
        val left = minOf(start.left, end.left)
        val right = maxOf(start.right, end.right)
        val top = minOf(start.top, end.top)
        val bottom = maxOf(start.bottom, end.bottom)
        // The image side is the shorter box edge, at least 1 px, enlarged by 5%.
        val size = maxOf(minOf(right - left, bottom - top), 1f) * 1.05f
        val centerX = (left + right) / 2f
        val centerY = (top + bottom) / 2f
        key(emoji, occurrence) {
            Box(Modifier.offset { IntOffset((centerX - size / 2f).roundToInt(), (centerY - size / 2f).roundToInt()) }) {
                AppleEmojiImage(emoji = emoji, size = with(density) { size.toDp() })
            }
        }
    }
}
