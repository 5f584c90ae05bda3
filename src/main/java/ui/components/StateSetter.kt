package ui.components

import androidx.compose.runtime.MutableState

/**
 * Callback that writes a fixed, toggled or cleared value into [me], chosen by [kind].
 * Kind 25 leaves the state alone and returns a string made from its text.
 */
class StateSetter(val kind: Int, val me: MutableState<Any?>) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        // Kind 25 only reads the state, which must hold a String or the cast fails.
        25 -> (me.value as String).trim().toString()
        else -> {
            // Kinds other than 25 always return Unit after writing.
            invokeSetter()
            Unit
        }
    }

    fun invokeSetter() {
        when (kind) {
            // set to false
            0, 5, 6, 7, 8, 13, 16, 18, 27 -> me.value = false
            // set to true
            1, 2, 3, 4, 9, 10, 11, 12, 17, 28 -> me.value = true
                        14 -> me.value = !(me.value as Boolean)
            // clear
            15, 20, 22, 24 -> me.value = null
            // toggle
            19, 21, 26 -> me.value = !(me.value as Boolean)
            // reset list to empty
            23 -> me.value = emptyList<Any?>()
            else -> me.value = !(me.value as Boolean)
        }
    }
}
