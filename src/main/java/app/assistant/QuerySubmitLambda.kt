package app.assistant

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class QuerySubmitLambda(
  private val kind: Int,
  private val scope: CoroutineScope,
  private val messagesState: MutableState<List<AiMessage>>,
  private val inputState: MutableState<String>,
  private val loadingState: MutableState<Boolean>,
  private val context: android.content.Context,
  private val isEnabled: Boolean,
  private val suggestionsState: MutableState<Boolean>,
) {
  /**
   * Forwards q to sendMessage together with all the captured state, and passes label as the text shown.
   * The (String, String) shape matches the callback cast for kind 0 in DispatchContentLambda.
   */
  operator fun invoke(q: String, label: String) {
    when (kind) {
      0 -> sendMessage(
        scope, loadingState, messagesState, inputState, context,
        isEnabled, suggestionsState, q, displayText = label,
      )
      else -> sendMessage(
        scope, loadingState, messagesState, inputState, context,
        isEnabled, suggestionsState, q, displayText = label,
      )
    }
  }
}
