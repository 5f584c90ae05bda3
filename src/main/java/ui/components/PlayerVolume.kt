package ui.components

import androidx.compose.runtime.MutableState

/** Reads the shared mute flag of an inline player. */
object PlayerVolume {
    @JvmStatic
    fun isMuted(state: MutableState<Boolean>): Boolean = state.value
}
