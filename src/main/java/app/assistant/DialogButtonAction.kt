/*
 * Holds the two dialog buttons, send and cancel, as a single zero-argument function object that
 * Compose can use as a click handler. Each public constructor fixes a private kind code and passes
 * all shared state through to the private constructor. Invoking it forwards that state to
 * sendMessage, which does the actual work.
 */
package app.assistant

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * kind selects the behaviour in invoke. The public send constructor sets it to 1 and the cancel
 * constructor sets it to 0.
 */
class DialogButtonAction private constructor(
    private val kind: Int,
    private val isTyping: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val messages: MutableState<List<AiMessage>>,
    private val inputText: MutableState<String>,
    private val context: Context,
    private val isPersian: Boolean,
    private val showSuggestions: MutableState<Boolean>
) : () -> Unit {

    // Sends the current input text
    constructor(
        inputText: MutableState<String>,
        scope: CoroutineScope,
        isTyping: MutableState<Boolean>,
        messages: MutableState<List<AiMessage>>,
        context: Context,
        isPersian: Boolean,
        showSuggestions: MutableState<Boolean>
    ) : this(1, isTyping, scope, messages, inputText, context, isPersian, showSuggestions)

    // Sends a cancel message
    constructor(
        isPersian: Boolean,
        scope: CoroutineScope,
        isTyping: MutableState<Boolean>,
        messages: MutableState<List<AiMessage>>,
        inputText: MutableState<String>,
        context: Context,
        showSuggestions: MutableState<Boolean>
    ) : this(0, isTyping, scope, messages, inputText, context, isPersian, showSuggestions)

    /**
     * Reads inputText.value only at click time, so the text sent is whatever the field holds at
     * that moment.
     */
    override fun invoke() {
        when (kind) {
            // The text sent is always the fixed Persian word, whatever the language. Only the
            // displayText shown to the user switches with isPersian.
            0 -> sendMessage(
                scope, isTyping, messages, inputText,
                context, isPersian, showSuggestions, "لغو",
                displayText = if (isPersian) "لغو" else "Cancel"
            )
            else -> sendMessage(
                scope, isTyping, messages, inputText,
                context, isPersian, showSuggestions, inputText.value
            )
        }
    }
}
