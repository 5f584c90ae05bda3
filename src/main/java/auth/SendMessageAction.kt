/*
 * Packs two submit actions behind one no-argument callback, chosen by which public constructor is
 * used. Mode 0 casts the generic states and forwards them to submitCode. Mode 1 checks the subject
 * and body, then launches the send in the given scope. The private primary constructor keeps the
 * mode from being passed directly, so callers can only pick a mode through parameter order.
 */
package auth

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.settings.sendMessageCoroutine
import ui.components.showMessage

// mode 0 hands off to submitCode; mode 1 validates and sends the message.
class SendMessageAction private constructor(
    private val mode: Int,
    private val settings: AppSettings,
    private val scope: CoroutineScope,
    private val subjectState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val context: Context,
    private val sentState: MutableState<Any?>,
    private val attachState: MutableState<Any?>,
    private val onDone: () -> Unit,
) : () -> Unit {

    /**
     * Mode 0 constructor; its parameters follow the primary constructor's order after the mode.
     */
    constructor(
        settings: AppSettings,
        scope: CoroutineScope,
        subjectState: MutableState<String>,
        bodyState: MutableState<String>,
        context: Context,
        sentState: MutableState<Any?>,
        attachState: MutableState<Any?>,
        onDone: () -> Unit,
    ) : this(0, settings, scope, subjectState, bodyState, context, sentState, attachState, onDone)

    /**
     * Mode 1 constructor; swapping sentState before context and putting attachState last is what
     * lets overload resolution tell it apart from the mode 0 one.
     */
    constructor(
        settings: AppSettings,
        scope: CoroutineScope,
        subjectState: MutableState<String>,
        bodyState: MutableState<String>,
        sentState: MutableState<Any?>,
        context: Context,
        onDone: () -> Unit,
        attachState: MutableState<Any?>,
    ) : this(1, settings, scope, subjectState, bodyState, context, sentState, attachState, onDone)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (mode) {
            // Mode 0 is the sign-in code step (LoginScreen's submitCode): the code, error,
            // loading and phone states come in these four slots.
            0 -> submitCode(
                settings,
                scope,
                subjectState,
                bodyState as MutableState<String?>,
                context,
                sentState as MutableState<Boolean>,
                attachState as MutableState<String>,
                onDone,
            )
            else -> {
                // Both fields are trimmed before the check, so whitespace-only input counts as
                // empty and shows the prompt instead of sending.
                val subject = subjectState.value.trim()
                val body = bodyState.value.trim()
                if (subject.isEmpty() || body.isEmpty()) {
                    showMessage(
                        if (settings.isPersian)
                            "عنوان و پیام را بنویسید"
                        else "Write a subject and a message",
                    )
                } else {
                    // Set synchronously before launching, so the flag is already true when the
                    // coroutine starts; the same state is then passed on as a Boolean state.
                    sentState.value = true
                    // The coroutine receives the trimmed subject and body, not the raw state
                    // values.
                    scope.launch {
                        // A subject in the endpoint slot is not a URL, so the ticket goes to
                        // support.ticket.
                        sendMessageCoroutine(
                            context,
                            settings,
                            body,
                            onDone,
                            attachState as MutableState<Uri?>,
                            sentState as MutableState<Boolean>,
                            subject,
                        )
                    }
                }
            }
        }
    }
}
