package app.chat

import androidx.compose.runtime.MutableState

/**
 * Calls [loadDialogs] with the given states and whether [messages] already
 * holds any message.
 */
internal class ObserveNonEmptyState(
    private val messages: MutableState<List<ChatMessage>>,
    private val listState: MutableState<*>,
    private val scrollState: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // This is read once, at call time; later changes to messages are not seen here.
        val hasMessages = messages.value.isNotEmpty()
        loadDialogs(listState, scrollState, messages, hasMessages)
    }
}
