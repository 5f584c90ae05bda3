package app.assistant

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class QuerySubmitLambda(
  private val kind: Int,
  private val scope: CoroutineScope,
  private val messagesState: MutableState<List<ChatMessage>>,
  private val inputState: MutableState<String>,
  private val loadingState: MutableState<Boolean>,
  private val context: android.content.Context,
  private val isEnabled: Boolean,
  private val errorState: MutableState<String?>,
) {
  /**
   * Forwards q to sendMessage together with all the captured state, and passes label as isNewChat.
   * The (String, String) shape matches the callback cast for kind 0 in DispatchContentLambda.
   */
  operator fun invoke(q: String, label: String) {
    when (kind) {
      0 -> sendMessage(
        scope, messagesState, inputState, loadingState, context,
        isEnabled, errorState, q, isNewChat = label,
      )
      else -> sendMessage(
        scope, messagesState, inputState, loadingState, context,
        isEnabled, errorState, q, isNewChat = label,
      )
    }
  }
}
