/*
 * Renders reply text as a column of lines, with each line laid out as a blank gap, bullet,
 * numbered item or plain text, and `**` spans made bold. MarkdownText reads the theme colors, the
 * styles and the digit setting once, then matches each line and passes the matches to
 * MarkdownItemLambda, which picks the layout.
 */
package app.assistant

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.i18n.LocalAppLocale
import app.theme.ExtendedColors
import app.theme.LocalAppColors

private class MarkdownItemLambda(
  private val text: String,
  private val bulletItem: MatchResult?,
  private val numberedItem: MatchResult?,
  private val textColor: Color,
  private val textStyle: TextStyle,
  private val colors: ExtendedColors,
  private val numberStyle: TextStyle,
  private val localizeDigits: Boolean,
) {
  @Composable
  operator fun invoke() {
    // Whitespace-only lines also count as blank and become a fixed 6dp gap.
    if (text.isBlank()) {
      Spacer(Modifier.height(6.dp))
    } else if (bulletItem != null) {
      Row(Modifier.fillMaxWidth()) {
        Text(
          "\u2022",
          Modifier.padding(horizontal = 6.dp),
          color = colors.accent,
          style = numberStyle,
        )
        // weight(1f) gives the item text the width left after the marker, so long items wrap
        // beside it.
        Text(
          parseBoldMarkup(bulletItem.groupValues[1]),
          Modifier.weight(1f),
          color = textColor,
          style = textStyle,
        )
      }
    } else if (numberedItem != null) {
      Row(Modifier.fillMaxWidth()) {
        // Persian digits (U+06F0..U+06F9) are mapped to ASCII before parsing
        val rawNum =
          numberedItem.groupValues[1]
            .toCharArray()
            .map { c ->
              val code = c.code
              // For example, "۱۲" becomes "12".
              if (code in 0x06F0..0x06F9) (code - 0x06F0 + 0x30).toChar() else c
            }
            .joinToString("")
        // The regex admits only digits, so null here means the digit run is too long for Int, and
        // 0 is shown instead.
        val displayNum = rawNum.toIntOrNull() ?: 0
        val localizedNum = if (localizeDigits) LocalAppLocale.current.formatBadgeCount(displayNum) else displayNum.toString()
        Text(
          "$localizedNum.",
          Modifier.padding(horizontal = 4.dp),
          color = colors.textSecondary,
          style = numberStyle,
        )
        Text(
          parseBoldMarkup(numberedItem.groupValues[2]),
          Modifier.weight(1f),
          color = textColor,
          style = textStyle,
        )
      }
    } else {
      Text(parseBoldMarkup(text), Modifier.fillMaxWidth(), color = textColor, style = textStyle)
    }
  }
}

/** Text with `**bold**` spans: the markers are dropped and the text between them is bold. */
fun parseBoldMarkup(text: String): AnnotatedString = buildAnnotatedString {
  // For example, "a **b** c" splits into ["a ", "b", " c"] and only "b" is bold, while "a **b"
  // gives ["a ", "b"] and both stay plain.
  val parts = text.split("**")
  parts.forEachIndexed { i, part ->
    // Odd parts sit between a pair of markers; a lone marker at the end leaves its tail plain.
    if (i % 2 == 1 && i < parts.size - 1) withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) }
    else append(part)
  }
}

/** The assistant's reply, one [MarkdownItemLambda] per line: "- " / "* " / "• " bullets and "1." numbered items. */
@Composable
fun MarkdownText(text: String, color: Color) {
  val colors = LocalAppColors.current
  val textStyle = MaterialTheme.typography.bodyMedium
  val numberStyle = textStyle.copy(fontWeight = FontWeight.Bold)
  // Decides whether item numbers go through formatBadgeCount or stay as plain ASCII.
  val localizeDigits = LocalAppLocale.current.isPersian
  Column {
    for (line in text.lines()) {
      // Group 1 is the item text. A line such as "**bold** rest" is not a bullet, because its
      // first `*` is followed by another `*` rather than whitespace.
      val bullet = Regex("^\\s*[-*\u2022]\\s+(.*)$").find(line)
      // Group 1 holds ASCII or Persian digits and group 2 the text, so "2) Go" yields "2" and
      // "Go". A line that already matched as a bullet is never tested here.
      val numbered = if (bullet == null) Regex("^\\s*([0-9\u06F0-\u06F9]+)[.)]\\s+(.*)$").find(line) else null
      MarkdownItemLambda(line, bullet, numbered, color, textStyle, colors, numberStyle, localizeDigits)()
    }
  }
}
