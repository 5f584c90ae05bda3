package ui.components

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Global message notifier. Any layer can call [showMessage] to post a message; its kind
 * (success / failure / neutral) is detected from the text, so call sites don't need to know about
 * [MessageKind].
 */
internal val messageFlow = MutableStateFlow<ChatMessage2?>(null)

val messageFlowAlias: MutableStateFlow<ChatMessage2?> = messageFlow

private val errorMarkers = listOf(
    "couldn", "could not", "failed", "error", "not ",
    "\u0646\u0634\u062f", "\u062e\u0637\u0627", "\u0646\u0627\u0645\u0648\u0641\u0642", "\u0646\u0645\u06cc",
)

private val successMarkers = listOf(
    "saved", "sent", "copied", "added", "created",
    "\u0630\u062e\u06cc\u0631\u0647", "\u0627\u0631\u0633\u0627\u0644 \u0634\u062f",
    "\u06a9\u067e\u06cc \u0634\u062f", "\u0627\u0636\u0627\u0641\u0647 \u0634\u062f",
    "\u0633\u0627\u062e\u062a\u0647 \u0634\u062f", "\u0627\u0646\u062c\u0627\u0645 \u0634\u062f",
)

/**
 * Posts a message whose kind (success / failure / neutral) is detected from the text.
 */
fun showMessage(text: CharSequence?) {
    // Lowercased so markers match in any case. null becomes an empty string, which matches no
    // marker.
    val t = text?.toString().orEmpty().lowercase()
    // Error markers are checked first, so "not saved" counts as Error even though it contains
    // "saved".
    val kind = when {
        errorMarkers.any { t.contains(it) } -> MessageKind.Error
        successMarkers.any { t.contains(it) } -> MessageKind.Success
        else -> MessageKind.Info
    }
    postMessage(text, kind)
}

/** Posts a message with an explicit kind. Blank messages are ignored. */
fun postMessage(text: CharSequence?, kind: MessageKind) {
    val msg = text?.toString()?.trim().orEmpty()
    if (msg.isEmpty()) return
    // The nanoTime stamp differs on each post, even when the text is identical.
    messageFlow.value = ChatMessage2(msg, kind, System.nanoTime())
}
