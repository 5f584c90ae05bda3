/*
 * Renders a string as Compose text in which @mentions and #hashtags become coloured, tappable
 * spans and each emoji grapheme cluster is drawn as an inline image. EmojiText normalizes line
 * breaks, splits the text into lines, picks a layout direction per line with detectDirection and
 * hands each line to EmojiLine. EmojiLine builds an AnnotatedString once per text and colour,
 * recording mention and hashtag annotations and emoji placeholder ids, then maps each id to an
 * InlineTextContent that draws AppleEmojiGlyph. Taps are resolved against the last
 * TextLayoutResult captured from onTextLayout, so taps that land before the first layout are
 * ignored.
 */
package ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import app.emoji2.AppleEmojiImage
import app.emoji2.graphemeEnd
import app.theme.LocalAppColors

/**
 * A null text renders as one empty line. With enabled false no gesture detector is attached, so
 * long presses are dropped as well as taps.
 */
@Composable
fun EmojiText(
    text: String? = null,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
    color: Color = LocalAppColors.current.textPrimary,
    mentionColor: Color = LocalAppColors.current.accent,
    onMentionClick: (String) -> Unit = {},
    onHashtagClick: (String) -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Split on <br> and line breaks and render each line as its own block. With a
    // maxLines cap only that many lines are shown, and the last shown line is
    // ellipsized when lines were dropped.
    val lines = (text ?: "")
        .replace("<br>", "\n")
        .replace("<br/>", "\n")
        .replace("\r\n", "\n")
        .split('\n')
    // maxLines counts split lines, not wrapped rows: for 5 lines with maxLines 3, visible holds 3
    // lines and truncated is true.
    val visible = if (maxLines < Int.MAX_VALUE) lines.take(maxLines) else lines
    val truncated = visible.size < lines.size
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        visible.forEachIndexed { index, line ->
            val direction = detectDirection(line)
            // The cap goes to the Text only when a single line is visible, so one long wrapped
            // line still stops at maxLines rows; with several visible lines each one may wrap
            // freely.
            val lineMax = if (visible.size == 1) maxLines else Int.MAX_VALUE
            val lineEllipsize = truncated && index == visible.lastIndex
            // Providing the detected direction makes the line's own layout, not just its text,
            // follow that direction.
            CompositionLocalProvider(LocalLayoutDirection provides direction) {
                EmojiLine(
                    text = line,
                    style = style,
                    color = color,
                    mentionColor = mentionColor,
                    direction = direction,
                    maxLines = lineMax,
                    ellipsize = lineEllipsize,
                    onMentionClick = onMentionClick,
                    onHashtagClick = onHashtagClick,
                    onLongClick = onLongClick,
                    isSelectable = enabled,
                    modifier = Modifier,
                )
            }
        }
    }
}

private val mentionPattern = Regex("@([A-Za-z0-9_]+)")

// A hashtag is a # followed by at least one letter/digit, not preceded by another
// word character, CJK char, '#', or '/' — so URL fragments (/page#anchor) and a
// lone # don't match. `\p{L}` covers Latin, Arabic, and CJK (including Kanji).
private val hashtagPattern = Regex("(?<![\\p{L}\\p{N}_/#])#([\\p{L}\\p{N}_]+)")

/** Static composition local with a fixed default value. */
val LocalEmojiDefault = staticCompositionLocalOf<(String) -> Unit> {
    NoOpStringAction
}

@Composable
internal fun EmojiLine(
    text: String,
    style: TextStyle,
    color: Color,
    mentionColor: Color,
    direction: LayoutDirection,
    maxLines: Int,
    ellipsize: Boolean,
    onMentionClick: (String) -> Unit,
    onHashtagClick: (String) -> Unit,
    onLongClick: (() -> Unit)?,
    isSelectable: Boolean,
    modifier: Modifier,
) {
    // An empty line, such as the middle of "a\n\nb", becomes a no-break space so the Text still
    // takes one line of height instead of collapsing.
    val display = text.ifEmpty { "\u00A0" }
    // Parse mentions, hashtags and emoji once per mention color and text.
    val parsed = remember(mentionColor, display) {
        val emojis = ArrayList<EmojiSpan>()
        var counter = 0
        val annotated = buildAnnotatedString {
            val ranges = ArrayList<ParsedRange>()
            mentionPattern.findAll(display).forEach { m ->
                ranges.add(ParsedRange(m.range.first, m.range.last + 1, "mention", m.groupValues[1]))
            }
            hashtagPattern.findAll(display).forEach { m ->
                ranges.add(ParsedRange(m.range.first, m.range.last + 1, "hashtag", m.groupValues[1]))
            }
            // sortBy is stable, so a mention and a hashtag with the same start keep mentions
            // first.
            ranges.sortBy { it.start }

            // Walks a plain segment: when graphemeEnd reports an end past i, the cluster from i to
            // end becomes an inline emoji slot; otherwise one code point is copied through as
            // text.
            fun appendEmojiRuns(s: String) {
                var i = 0
                while (i < s.length) {
                    val end = graphemeEnd(i, s)
                    if (end > i) {
                        val raw = s.substring(i, end)
                        // The counter is shared by every segment of the line, so ids run e0, e1,
                        // e2 and stay unique across the whole string.
                        val id = "e${counter++}"
                        emojis += EmojiSpan(id, raw)
                        // The raw cluster is passed as the alternate text of the inline slot.
                        appendInlineContent(id, raw)
                        i = end
                    } else {
                        // Copying by code point keeps surrogate pairs together: a supplementary
                        // character advances i by 2.
                        val cp = s.codePointAt(i)
                        append(String(Character.toChars(cp)))
                        i += Character.charCount(cp)
                    }
                }
            }

            var cursor = 0
            for (r in ranges) {
                // A range that starts inside one already emitted is skipped, so styled spans never
                // overlap.
                if (r.start < cursor) continue
                if (r.start > cursor) appendEmojiRuns(display.substring(cursor, r.start))
                // Offsets come from the builder's current length, so the style and annotation
                // cover exactly the text just appended.
                val annStart = length
                append(display.substring(r.start, r.end))
                addStyle(
                    SpanStyle(color = mentionColor, fontWeight = FontWeight.Medium),
                    annStart,
                    length,
                )
                // The tag is the kind and the item is the captured name without its sign: "@bob"
                // stores "bob" under "mention".
                addStringAnnotation(r.kind, r.value, annStart, length)
                cursor = r.end
            }
            if (cursor < display.length) appendEmojiRuns(display.substring(cursor))
        }
        ParsedLine(annotated, emojis)
    }
    // Each emoji is an inline composable sized to the text's font size (16.sp when
    // unspecified) and centred vertically on the text.
    val emojiSize: TextUnit = if (style.fontSize.isUnspecified) 16.sp else style.fontSize
    // Every placeholder is a square of the text's font size, so emoji scale with the style.
    @Suppress("UNCHECKED_CAST")
    val inlineContent = (parsed.emojis as List<EmojiSpan>).associate { emoji ->
        emoji.id to InlineTextContent(
            Placeholder(
                width = emojiSize,
                height = emojiSize,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
            ),
        ) {
            AppleEmojiGlyph(
                text = emoji.text,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }

    val annotated = parsed.text
    // Keyed on the annotated string, so a layout from earlier text is dropped when the text
    // changes.
    val layoutResult = remember(annotated) { mutableStateOf<TextLayoutResult?>(null) }
    val textDirection = if (direction == LayoutDirection.Rtl) TextDirection.Rtl else TextDirection.Ltr
    val gestureModifier = if (isSelectable) {
        // Keying pointerInput on the annotated string restarts detection, so the tap handler never
        // reads annotations from stale text.
        Modifier.pointerInput(annotated) {
            // The tap offset is mapped to a character index, and a mention there wins over a
            // hashtag; a tap on plain text calls neither callback.
            detectTapGestures(
                onTap = { offset ->
                    val layout = layoutResult.value ?: return@detectTapGestures
                    val pos = layout.getOffsetForPosition(offset)
                    val mention = annotated.getStringAnnotations("mention", pos, pos).firstOrNull()
                    if (mention != null) {
                        onMentionClick(mention.item)
                    } else {
                        annotated.getStringAnnotations("hashtag", pos, pos).firstOrNull()?.let {
                            onHashtagClick(it.item)
                        }
                    }
                },
                onLongPress = { onLongClick?.invoke() },
            )
        }
    } else {
        Modifier
    }
    Text(
        text = annotated,
        modifier = modifier.then(gestureModifier),
        style = style.copy(textAlign = TextAlign.Start, textDirection = textDirection),
        color = color,
        maxLines = maxLines,
        overflow = if (ellipsize || maxLines < Int.MAX_VALUE) TextOverflow.Ellipsis else TextOverflow.Clip,
        inlineContent = inlineContent,
        onTextLayout = remember(layoutResult) { { result: TextLayoutResult -> layoutResult.value = result } },
    )
}

/** An emoji cluster lifted out of the flat string into its own inline-content slot. */
private class EmojiSpan(val id: String, val text: String)

/** A mention/hashtag span located in the flat line, used while building the string. */
private class ParsedRange(val start: Int, val end: Int, val kind: String, val value: String)

/** Renders one emoji cluster inside a box that measures the space it is given. */
@Composable
private fun AppleEmojiGlyph(text: String, modifier: Modifier) {
    /**
     * With fillMaxSize, maxWidth equals the placeholder width, so the image is drawn at the emoji
     * size converted to dp.
     */
    BoxWithConstraints(modifier) {
        AppleEmojiImage(
            emoji = text,
            size = maxWidth,
        )
    }
}
