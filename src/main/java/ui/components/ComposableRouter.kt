/*
 * Sends one label and callback pair to one of five composables chosen by variant, passing the same
 * two arguments to each target.
 */
package ui.components

import app.chat.ChatKeyboardPanel
import app.chat.chatMessageBubble
import app.chat.roundVideoBubble
import androidx.compose.runtime.Composable

private class ComposableRouter(
  private val variant: Int,
  private val label: String,
  private val content: () -> Unit,
) {
  @Composable
  operator fun invoke() {
    // Values 0 to 3 pick fixed targets, and any other value, negative ones included, falls through
    // to roundVideoBubble.
    when (variant) {
      0 -> ErrorState(message = label, onRetry = content)
      1 -> ErrorListener.show(label = label, content = content)
      2 -> ChatKeyboardPanel.PillButton(label = label, content = content)
      3 -> chatMessageBubble(label = label, content = content)
      else -> roundVideoBubble(label = label, content = content)
    }
  }
}
