/*
 * Provides text helpers that choose right-to-left or left-to-right handling from the first strong
 * character of a string. detectDirection feeds wrapIsolated, uiTitleText and withDirection, while
 * uiTitle follows the layout direction instead. MentionText only forwards its arguments to
 * EmojiText.
 */
package ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import app.theme.LocalAppColors
import app.theme.fontFamily

@Composable
fun MentionText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyLarge,
    textColor: Color = LocalAppColors.current.textPrimary,
    labelColor: Color = LocalAppColors.current.accent,
    onMention: (String) -> Unit,
    onEmoji: (String) -> Unit = LocalEmojiDefault.current,
    onClick: (() -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE
) {
    // onEmoji is passed as the hashtag handler and onClick as the long-press handler.
    EmojiText(
        text = text,
        modifier = modifier,
        style = style,
        color = textColor,
        mentionColor = labelColor,
        onMentionClick = onMention,
        onHashtagClick = onEmoji,
        onLongClick = onClick,                  // ← pass through
        maxLines = maxLines
    )
}

// Wraps the text in a bidi isolate matching its own direction
fun wrapIsolated(value: String): String {
    if (value.isEmpty()) return value
    val dir = detectDirection(value)
    // Right-to-left text gets RLI and anything else gets LRI, and PDI closes the isolate so the
    // surrounding text keeps its own order.
    val iso = if (dir == LayoutDirection.Rtl) "\u2067" else "\u2066"
    return iso + value + "\u2069" // PDI
}

@Composable
internal fun TextStyle.uiTitle(): TextStyle {
    // Direction comes from the layout rather than the string, and Start alignment follows that
    // direction.
    val layoutRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    return copy(
        fontFamily = fontFamily, // حفظ فونت
        textAlign = TextAlign.Start,
        textDirection = if (layoutRtl) TextDirection.Rtl else TextDirection.Ltr
    )
}

@Composable
internal fun uiTitleText(value: String): String {
    if (value.isEmpty()) return value
    val layoutRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val textRtl   = detectDirection(value) == LayoutDirection.Rtl
    // Wraps only on a mismatch: a Persian title in a left-to-right layout is isolated, while an
    // English title there is returned as is.
    return if (layoutRtl != textRtl) wrapIsolated(value) else value
}

// ---- Direction detection ----
fun detectDirection(line: String): LayoutDirection {
    var i = 0
    while (i < line.length) {
        // Walks by code point so surrogate pairs are read whole; digits and punctuation are
        // skipped, so "12 سلام" gives Rtl and "ok سلام" gives Ltr.
        val cp = line.codePointAt(i)
        i += Character.charCount(cp)
        if (isRtlCodePoint(cp)) return LayoutDirection.Rtl
        if (Character.isLetter(cp) && !isRtlCodePoint(cp)) return LayoutDirection.Ltr
    }
    // An empty string or one with no letters falls back to Ltr.
    return LayoutDirection.Ltr
}

fun isRtlCodePoint(cp: Int): Boolean {
    return (cp in 0x0590..0x08FF) || (cp in 0xFB1D..0xFDFF) || (cp in 0xFE70..0xFEFC)
}

// ---- Bidi isolates (LRI/RLI + PDI) ----
internal fun wrapLtrIsolate(value: String): String {
    return "\u2066" + value + "\u2069"  // LRI + value + PDI
}

/**
 * Unlike uiTitle, this uses absolute Left/Right alignment, so the alignment follows the text
 * rather than the layout.
 */
internal fun TextStyle.withDirection(value: String): TextStyle {
    val dir = detectDirection(value)
    val rtl = dir == LayoutDirection.Rtl
    return copy(
        textAlign = if (rtl) TextAlign.Right else TextAlign.Left,
        textDirection = if (rtl) TextDirection.Rtl else TextDirection.Ltr
    )
}
