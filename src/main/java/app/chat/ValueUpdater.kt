/*
 * Turns one untyped state into a typed input handler, with mode choosing how each new value is
 * validated before it replaces the state. Text modes either reject over-long input, leaving the
 * old value, or truncate it. Long modes toggle membership in a set, and Uri modes ignore null. The
 * remaining modes store a TextLayoutResult or a Boolean text-size setting.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import api.Premium
import app.theme.TextSizeState
import ir.tallarel.network.app.App

class ValueUpdater(
    private val mode: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        // The mode decides how the incoming value is checked before it is stored.
        when (mode) {
            8 -> {
                // Mode 8 keeps only ASCII letters, digits and underscores, then drops the whole
                // edit if the result exceeds 32 chars; for example "a b-c" is stored as "abc".
                val text = value as String
                val s = buildString {
                    for (ch in text) {
                        if (
                            ch in 'a'..'z' ||
                            ch in 'A'..'Z' ||
                            ch in '0'..'9' ||
                            ch == '_'
                        ) {
                            append(ch)
                        }
                    }
                }

                if (s.length <= 32) {
                    state.value = s
                }
            }


            6 -> state.value = value as TextLayoutResult

            5, 4, 12, 15 -> updateValue(value as android.net.Uri?)

            // The state must already hold a Set<Long>; widening to Long makes Int and Long inputs
            // toggle the same entry.
            1, 2 -> updateValue((value as Number).toLong())

            0, 3, 7, 9, 10, 11, 13, 14, 16 -> updateValue(value as String)

            else -> {
                // Any other mode takes a Boolean text-size switch. It is stored, then mirrored as
                // 1 or 0 into TextSizeState.step and the App instance, whose settings are then saved.
                val enabled = value as Boolean

                val flag = if (enabled) 1 else 0

                state.value = enabled

                TextSizeState.step.intValue = flag

                App.getInstance().let {
                    it.textSizeStep = flag
                    it.saveData()
                }
            }
        }
    }

    // Adds the id to the set when missing, removes it when present.
    private fun updateValue(l: Long) {
        if (l in (state.value as Set<Long>))
            state.value = (state.value as Set<Long>) - l
        else
            state.value = (state.value as Set<Long>) + l
    }

    private fun updateValue(uri: android.net.Uri?) {
        if (uri != null) {
            state.value = uri
        }
    }

    /**
     * Limits reject rather than trim: with mode 7 a 51-char string is ignored. Mode 3 reads
     * Premium.getTextLimit() on each call, modes 13 and 14 cut to 120 and 4000 chars, and modes 0
     * and 16 store anything.
     */
    private fun updateValue(s: String) {
        when (mode) {
            3 -> {
                if (s.length <= Premium.getTextLimit()) {
                    state.value = s
                }
            }

            7 -> {
                if (s.length <= 50) {
                    state.value = s
                }
            }

            9 -> {
                if (s.length <= 160) {
                    state.value = s
                }
            }

            10 -> {
                if (s.length <= 30) {
                    state.value = s
                }
            }

            11 -> {
                if (s.length <= 80) {
                    state.value = s
                }
            }

            13 -> {
                state.value = s.take(120)
            }

            14 -> {
                state.value = s.take(4000)
            }

            else -> {
                state.value = s
            }
        }
    }
}
