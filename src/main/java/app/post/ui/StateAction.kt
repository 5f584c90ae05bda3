package app.post.ui

import androidx.compose.runtime.MutableState

/** Callback that writes into [target] the value selected by [actionId]. */
internal class StateActionAction(private val actionId: Int, private val target: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        // Several ids write the same value, and any id outside 0..28 sets true.
        when (actionId) {
            0 -> target.value = true
            1 -> target.value = false
            2 -> target.value = null
            3 -> target.value = true
            4 -> target.value = null
            // Reads the current value as an Int and stores it plus one.
            5 -> target.value = (target.value as Int) + 1
            6 -> target.value = true
            7 -> target.value = false
            8 -> target.value = true
            9 -> target.value = false
            10 -> target.value = false
            11 -> target.value = true
            12 -> target.value = true
            13 -> target.value = false
            14 -> target.value = null
            15 -> target.value = "verify-change"
            16 -> {
                // Drops the last character, leaving an empty string as it is
                val value = target.value as String
                // Example: "abc" becomes "ab".
                target.value = value.take((value.length - 1).coerceAtLeast(0))
            }
            // Stores the opposite of the current flag.
            17 -> target.value = !(target.value as Boolean)
            18 -> target.value = null
            19 -> target.value = true
            20 -> target.value = false
            21 -> target.value = true
            22 -> target.value = null
            23 -> target.value = false
            24 -> target.value = null
            25 -> target.value = false
            26 -> target.value = false
            27 -> target.value = false
            28 -> target.value = true
            else -> target.value = true
        }
    }
}
