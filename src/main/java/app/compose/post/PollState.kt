package app.compose.post

import androidx.compose.runtime.MutableState

/** Whether the composer's poll is switched on. */
fun isChecked(state: MutableState<Boolean>): Boolean = state.value
