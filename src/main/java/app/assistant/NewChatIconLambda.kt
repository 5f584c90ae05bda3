/*
 * Draws the new-chat icon, with its description chosen by isNewChat. The tint is textPrimary when
 * the chat list has messages and textSecondary at 0.4 alpha otherwise.
 */
package app.assistant

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.EditNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.ExtendedColors

private class NewChatIconLambda(
  private val isNewChat: Boolean,
  private val colors: ExtendedColors,
  private val chatsState: MutableState<List<AiMessage>>,
) {
  @Composable
  operator fun invoke() {
    Icon(
      Icons.Outlined.EditNote,
      if (isNewChat) "گفتگوی جدید" else "New chat",
      tint = if (chatsState.getMessages().isNotEmpty()) colors.textPrimary else colors.textSecondary.copy(alpha = 0.4f),
    )
  }
}
