/*
 * Invoking this renders the captured text through MarkdownText in the captured color.
 */
package app.assistant

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class AssistantContentLambda(
  private val text: String,
  private val color: Color,
) {
  @Composable
  operator fun invoke() {
    MarkdownText(text, color)
  }
}
