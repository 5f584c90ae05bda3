/*
 * Renders the text by kind: 0 as a user bubble, 1 as a typing subtitle, 2 as a header, 3 as a
 * hint, and any other value as a section title.
 */
package app.assistant

import androidx.compose.runtime.Composable
import app.settings.Header
import app.settings.Hint
import app.settings.SectionTitle

private class SwitchableContentLambda(
  private val kind: Int,
  private val text: String,
) {
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> UserBubble(text)
      1 -> app.chat.TypingSubtitle(text)
      2 -> Header(text)
      3 -> Hint(text)
      else -> SectionTitle(text)
    }
  }
}
