/*
 * Routes one untyped argument into two caller-owned Compose states, with a fixed mode number
 * deciding how. A Uri goes through onUriChanged and text through onTextChanged, while a few modes
 * handle a formatting query, a close-button choice or a lock check directly. The caller reads both
 * states after each call.
 */
package auth

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chat.RichFormat
import app.chat.RichTextParser
import app.chat.readFlag
import app.chat.readTextFieldValue
import app.post.ui.CloseButtonContent
import app.settings.isLockEnabled

class AuthInputHandler(
    private val fieldState: MutableState<Any?>,
    private val valueState: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Any? {

    /**
     * Mode 11 ignores a null Uri and sets fieldState to false. In the fallback, valueState is left
     * unchanged when uri is null or when readFlag reports fieldState as set.
     */
    private fun onUriChanged(uri: Uri?) {
        when (mode) {
            6 -> {
                fieldState.value = uri
                valueState.value = null
            }
            11 -> {
                if (uri != null) {
                    fieldState.value = false
                    valueState.value = uri
                }
            }
            13 -> {
                fieldState.value = null
                valueState.value = uri
            }
            else -> {
                if (uri != null && !readFlag(fieldState)) {
                    valueState.value = uri
                }
            }
        }
    }

    private fun onTextChanged(s: String) {
        when (mode) {
            // Digits only, at most 6
            1, 9, 5 -> {
                // Example: "12a-34 567" filters to "1234567", and take(6) then keeps "123456".
                // Each edit also clears valueState.
                fieldState.value = s.filter { it.isDigit() }.take(6)
                valueState.value = null
            }
            // Digits only, at most 11
            0, 7, 4 -> {
                fieldState.value = s.filter { it.isDigit() }.take(11)
                valueState.value = null
            }
            14 -> {
                fieldState.value = s.take(120)
                valueState.value = null
            }
            else -> {
                fieldState.value = s
                valueState.value = null
            }
        }
    }

    /**
     * Modes 6, 11, 13 and 15 all go to onUriChanged, and mode 15 lands in its fallback branch. Any
     * mode not listed here casts the argument to String and goes to onTextChanged.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            6 -> onUriChanged(p1 as Uri?)
            // This is the only branch that returns something other than Unit. It needs fieldState
            // to hold a List and valueState to hold a text field value.
            12 -> return RichTextParser.isFormatted(fieldState.value as List<*>, valueState.readTextFieldValue().selection, p1 as RichFormat)
            13 -> onUriChanged(p1 as Uri?)
            15 -> onUriChanged(p1 as Uri?)
            16 -> {
                fieldState.value = p1 as CloseButtonContent
                // The choice is also stored in the shared CloseButtonContent.lastContent, where it
                // outlives this handler.
                CloseButtonContent.lastContent = p1
                valueState.value = false
            }
            17 -> {
                // The Boolean is only cast and never used, so any other type throws here. The next
                // value depends only on isLockEnabled.
                p1 as Boolean
                valueState.value = if (fieldState.isLockEnabled()) "verify-off" else "new"
            }
            11 -> onUriChanged(p1 as Uri?)
            else -> onTextChanged(p1 as String)
        }
        return Unit
    }
}
