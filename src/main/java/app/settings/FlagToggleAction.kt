/*
 * Turns a switch's new checked value into an update of the shared flag and pause-time states; each
 * instance is fixed to one kind and hands every case to toggleKind or muteFor.
 */
package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Kind 1 toggles the mute bit (0x400) and clears the pause time when turned on; other kinds toggle a single flag bit.
class FlagToggleAction(private val flagsState: MutableIntState, private val untilState: MutableLongState, private val scope: CoroutineScope, private val savingState: MutableState<Boolean>, private val isFarsi: Boolean, private val kind: Int) : (Boolean) -> Unit {
    /**
     * Kind 0 passes mask 32, 2 mask 1, 3 mask 2, 4 mask 4, 5 mask 8, and other kinds mask 16. For
     * kind 1, unchecked sets bit 1024 and keeps the current pause time, while checked clears it,
     * e.g. flags 1030 become 6.
     */
    override fun invoke(checked: Boolean) { if (kind != 0) { if (kind != 1) { if (kind != 2) { if (kind != 3) { if (kind != 4) { if (kind != 5) toggleKind(flagsState, untilState, scope, savingState, isFarsi, 16, checked) else toggleKind(flagsState, untilState, scope, savingState, isFarsi, 8, checked) } else toggleKind(flagsState, untilState, scope, savingState, isFarsi, 4, checked) } else toggleKind(flagsState, untilState, scope, savingState, isFarsi, 2, checked) } else toggleKind(flagsState, untilState, scope, savingState, isFarsi, 1, checked) } else { val newFlags = if (checked) flagsState.intValue and 1024.inv() else flagsState.intValue or 1024; val newUntil = if (checked) 0L else untilState.longValue; muteFor(scope, flagsState, untilState, savingState, isFarsi, newFlags, newUntil) } } else toggleKind(flagsState, untilState, scope, savingState, isFarsi, 32, checked) }
}
