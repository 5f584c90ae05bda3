/*
 * Serves as one callback object for three form events, chosen by mode: filtering a typed username,
 * taking an edited image, and tracking a field's focus. The secondary constructor, taking a
 * LazyListState, fixes mode 2, while the primary one takes the mode directly. Each mode casts the
 * untyped target and value to what it expects, so a mismatched pairing throws ClassCastException
 * when invoked.
 */
package auth

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusState
import app.chat.isNearListEnd
import app.i18n.AppSettings

/**
 * Accepts only ASCII letters, digits and underscore, so non-Latin letters are dropped.
 */
private fun letterOrDigitOrUnderscore(c: Char): Boolean =
    c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == '_'

// mode 0: username typed, 1: image edited, 2: focus changed
class AuthFieldCallback(
    private val target: Any?,
    private val messageState: MutableState<Any?>,
    private val valueState: MutableState<Any?>,
    private val resetState: MutableState<Any?>,
    private val mode: Int,
) : (Any?) -> Unit {

    constructor(
        messageState: MutableState<Any?>,
        listSource: LazyListState,
        valueState: MutableState<Any?>,
        resetState: MutableState<Any?>,
    ) : this(listSource, messageState, valueState, resetState, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val newRaw = value as String
                val filtered = newRaw.filter { letterOrDigitOrUnderscore(it) }
                // Caps the kept username at 32 characters after filtering; 40 valid characters
                // become 32 with no warning, since the filter removed nothing.
                val next = filtered.take(32)
                // The warning is set only when the filter itself removed a character; for "ab-c"
                // the stored value is "abc" and the message is set.
                if (next.length < newRaw.length && newRaw.any { !letterOrDigitOrUnderscore(it) }) {
                    messageState.value = if ((target as AppSettings).isPersian)
                        "نام کاربری را با حروف انگلیسی بنویسید (مثلاً negar_m)."
                    else "Use English letters only (e.g. negar_m)."
                    valueState.value = next
                } else {
                    messageState.value = null
                    valueState.value = next
                }
                resetState.value = null
            }
            1 -> {
                val edited = value as Uri
                (target as SnapshotStateList<*>).clear()
                messageState.value = emptyList<Any?>()
                valueState.value = edited
                resetState.value = null
            }
            else -> {
                val state = value as FocusState
                // messageState is read before the next assignment overwrites it, so this tests the
                // stored flag from before this event.
                if (state.isFocused &&
                    !(messageState as MutableState<Boolean>).value &&
                    (target as LazyListState).isNearListEnd
                ) {
                    // Set only when focus is gained while the field was previously unfocused and
                    // the list is near its end.
                    valueState.value = true
                }
                messageState.value = state.isFocused
                if (state.isFocused) {
                    // resetState becomes false only on focus gain; losing focus leaves it as it
                    // was.
                    resetState.value = false
                }
            }
        }
    }
}
