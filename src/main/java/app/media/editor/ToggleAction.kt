/*
 * A click action that writes a fixed value into a shared MutableState chosen by index. Indexes 0
 * and 1 flip it, treating anything other than true as false. The other indexes set null, an empty
 * string, true or false, and indexes outside 0 to 28 set null.
 */
package app.media.editor

import androidx.compose.runtime.MutableState

class ToggleAction(
    val index: Int,
    val state: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        when (index) {
            // A null or non-Boolean value becomes true, since only true compares equal to true.
            0 -> state.value = state.value != true
            1 -> state.value = state.value != true
            2 -> state.value = null
            3 -> state.value = ""
            4 -> state.value = true
            5 -> state.value = ""
            6 -> state.value = false
            7 -> state.value = null
            8 -> state.value = false
            9 -> state.value = false
            10 -> state.value = null
            11 -> state.value = null
            12 -> state.value = false
            13 -> state.value = true
            14 -> state.value = null
            15 -> state.value = null
            16 -> state.value = false
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = null
            20 -> state.value = null
            21 -> state.value = true
            22 -> state.value = false
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = null
            26 -> state.value = true
            27 -> state.value = false
            28 -> state.value = null
            else -> state.value = null
        }
    }
}
