/*
 * Each call casts the untyped slots to whatever its branch expects, so a caller must pass values
 * matching kind or a ClassCastException is thrown. Kind 0 puts a message into statusText and its
 * text into source, 1 toggles the chat's mute, 2 hands off to resetVoiceRecording, 3 flips a
 * boolean against the keyboard, and any other value starts account deactivation.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.i18n.AppSettings
import api.ChatMutes
import app.account.AccountHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handler for several chat actions; [kind] selects the action and how the other values are read. */
internal class ChatActionCallback(
    private val kind: Int,
    private val muted: MutableState<Any?>,
    private val statusText: MutableState<Any?>,
    private val target: Any?,
    private val source: Any?,
    private val extra: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        when (kind) {
            0 -> {
                // muted is cleared and extra is reset, so this branch needs nullable states in
                // every slot it writes.
                muted.value = null
                val message = target as ChatMessage
                statusText.value = message
                (source as MutableState<Any?>).value = message.text
                (extra as MutableState<Any?>).value = null
            }
            1 -> {
                // mute
                val activeChatId = extra as MutableIntState
                // A chat id of zero or less means no chat is open, so nothing is toggled and no
                // status appears.
                if (activeChatId.intValue > 0) {
                    val next = !(muted.value as Boolean)
                    // muted must already hold a Boolean; the new value is persisted before the
                    // state changes, so a throwing call leaves muted as it was.
                    ChatMutes.setChatMuted(target as Context, activeChatId.intValue, next)
                    muted.value = next
                    val settings = source as AppSettings
                    statusText.value = if (next) {
                        if (settings.isPersian) "اعلان\u200cها بی\u200cصدا شد" else "Notifications muted"
                    } else {
                        if (settings.isPersian) "اعلان\u200cها روشن شد" else "Notifications unmuted"
                    }
                }
            }
            // Here muted and statusText are read as Boolean states and source and extra as Float
            // states.
            2 -> resetVoiceRecording(
                target as VideoRecorder, muted as MutableState<Boolean>, statusText as MutableState<Boolean>,
                source as MutableState<Float>, extra as MutableState<Float>,
            )
            3 -> {
                val listState = source as LazyListState
                val controller = target as SoftwareKeyboardController?
                if (listState.isNearListEnd) muted.value = true
                // The flip comes before the test, so the new value decides: true hides the
                // keyboard, false requests focus and shows it again.
                statusText.value = !(statusText.value as Boolean)
                if (statusText.value as Boolean) {
                    controller?.hide()
                } else {
                    focusAndShowKeyboard(
                        controller, extra as FocusRequester,
                        statusText as MutableState<Boolean>,
                    )
                }
            }
            else -> {
                // muted is reset synchronously, before the coroutine starts.
                muted.value = false
                val scope = target as CoroutineScope
                val context = extra as Context
                val trigger = source as MutableState<Any?>
                // Runs in the caller's scope, so invoke returns before the coroutine finishes. The
                // trigger is on while the request runs; a refusal's message goes to statusText.
                scope.launch {
                    trigger.value = true
                    statusText.value = null
                    try {
                        AccountHelper.deactivate(context)
                    } catch (c: CancellationException) {
                        throw c
                    } catch (t: Throwable) {
                        // A Throwable without a message writes null, the same as the cleared
                        // state.
                        statusText.value = t.message
                    } finally {
                        trigger.value = false
                    }
                }
            }
        }
    }
}
