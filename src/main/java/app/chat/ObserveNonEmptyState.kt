package app.chat

import androidx.compose.runtime.MutableState

/**
 * Calls [loadDialogs] with the given states and whether [messages] already
 * holds any dialog (then the reload is silent).
 */
internal class ObserveNonEmptyState(
    private val messages: MutableState<List<DialogRow>>,
    private val listState: MutableState<Boolean>,
    private val scrollState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // This is read once, at call time; later changes to messages are not seen here.
        val hasMessages = messages.value.isNotEmpty()
        loadDialogs(listState, scrollState, messages, hasMessages)
    }
}
