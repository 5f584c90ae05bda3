/*
 * Renders a horizontally scrolling row of chips for bold, italic, underline, strike and monospace,
 * followed by a chip that clears formatting. The bar keeps no state of its own. Each chip's fill
 * comes from the caller's isOn predicate, and taps go out through onToggle or onClear, so a chip
 * changes color only after the caller updates its state and recomposes.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FormatClear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.TallarelLocale
import app.theme.LocalAppColors

/** A toggle chip: filled with the accent color when active. */
@Composable
private fun formatChip(
    label: String,
    labelStyle: TextStyle,
    active: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Clip comes before background and clickable, so both the fill and the press ripple follow the
    // 10 dp rounded corners. Padding comes last, so the 14 dp margin lies inside the tappable
    // area.
    Box(
        modifier =
            Modifier
                .height(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(if (active) colors.accent else colors.surfaceSecondary)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // copy keeps the weight, slant or decoration the caller passed but replaces color and
        // size, so every label is 15 sp; an active chip uses buttonOnAccent to contrast with the
        // accent fill.
        Text(label, style = labelStyle.copy(color = if (active) colors.buttonOnAccent else colors.textPrimary, fontSize = 15.sp))
    }
}

/**
 * Rich-format toggle bar: B/I/U/S/Mono chips that toggle their style, plus a
 * chip that clears the formatting.
 */
@Composable
internal fun richFormatBar(
    isOn: (RichFormat) -> Boolean,
    onToggle: (RichFormat) -> Unit,
    onClear: () -> Unit,
) {
    val colors = LocalAppColors.current
    // True when the current strings are for the Persian UI; it only switches the monospace chip's
    // label.
    val fa = TallarelLocale.getLocalStrings().current.persianUi
    // Background sits outside horizontalScroll, so it spans the full width while the chips scroll;
    // the padding sits inside the scroll and moves with them.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colors.background)
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each chip's label style previews its own effect, and the same RichFormat value is used
        // both to query isOn and to report the tap.
        formatChip("B", TextStyle(fontWeight = FontWeight.ExtraBold), isOn(RichFormat.Bold)) { onToggle(RichFormat.Bold) }
        formatChip("I", TextStyle(fontStyle = FontStyle.Italic, fontWeight = FontWeight.Medium), isOn(RichFormat.Italic)) { onToggle(RichFormat.Italic) }
        formatChip("U", TextStyle(textDecoration = TextDecoration.Underline, fontWeight = FontWeight.Medium), isOn(RichFormat.Underline)) { onToggle(RichFormat.Underline) }
        formatChip("S", TextStyle(textDecoration = TextDecoration.LineThrough, fontWeight = FontWeight.Medium), isOn(RichFormat.Strike)) { onToggle(RichFormat.Strike) }
        formatChip(if (fa) "کد" else "Mono", TextStyle(fontFamily = FontFamily.Monospace), isOn(RichFormat.Mono)) { onToggle(RichFormat.Mono) }
        // The clear chip is built inline because it has no active state: it always uses the
        // secondary surface color, with narrower 10 dp padding around an icon.
        Box(
            modifier =
                Modifier
                    .height(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.surfaceSecondary)
                    .clickable(onClick = onClear)
                    .padding(horizontal = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Outlined.FormatClear,
                contentDescription = null,
                tint = colors.textSecondary,
                modifier = Modifier.size(18.dp),
            )
        }
    }
}
