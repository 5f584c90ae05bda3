package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Turns the push type [bit] of [pushOff] on (checked) or off and saves it; the pause stays as it
 * is.
 */
fun toggleKind(
    pushOff: MutableIntState,
    pauseUntil: MutableLongState,
    scope: CoroutineScope,
    saving: MutableState<Boolean>,
    fa: Boolean,
    bit: Int,
    checked: Boolean,
) {
    val flags = if (checked) pushOff.intValue and bit.inv() else pushOff.intValue or bit
    muteFor(scope, pushOff, pauseUntil, saving, fa, flags, pauseUntil.longValue)
}

/**
 * Stores [flags] and the pause time [until] and saves both to the server; [saving] is set while
 * the save runs.
 */
fun muteFor(
    scope: CoroutineScope,
    pushOff: MutableIntState,
    pauseUntil: MutableLongState,
    saving: MutableState<Boolean>,
    fa: Boolean,
    flags: Int,
    until: Long,
) {
    pushOff.intValue = flags
    pauseUntil.longValue = until
    saving.value = true
    scope.launch {
        try {
            SaveNotifyPrefsJob(fa, flags, until).execute()
        } finally {
            saving.value = false
        }
    }
}
