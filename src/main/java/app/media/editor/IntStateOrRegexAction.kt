/*
 * Builds a click action that selects targetValue and resets floatState to 1f; choosing the already
 * selected value changes neither state.
 */
package app.media.editor

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

fun IntStateOrRegexAction(targetValue: Int, state: MutableIntState, floatState: MutableFloatState) = {
    if (state.intValue != targetValue) {
        state.intValue = targetValue
        floatState.floatValue = 1f
    }
}

private fun IntStateOrRegexAction(regex: Regex, input: String, groupIndex: Int) = {
    regex.find(input, groupIndex)
}
