/*
 * Holds a single Compose state slot that starts as null and accepts any value.
 */
package ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class MutableStateHolder {
    val state: MutableState<Any?> = mutableStateOf(null)
}
