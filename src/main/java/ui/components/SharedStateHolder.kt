/*
 * A single process-wide observable slot of any type, readable from Java through the static
 * getState.
 */
package ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object SharedStateHolder {
    @JvmField
    val state: MutableState<Any?> = mutableStateOf<Any?>(null)
    @JvmStatic
    fun getState(): Any? {
        return state.value
    }
}
