/*
 * Zero-argument callback that, when invoked, reads the current remaining count and passes it to
 * muteFor, together with the shared states, the running flag and intervalMillis plus startMillis,
 * then writes startMillis into elapsedMillis.
 */
package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda

class TimerTickAction(private val startMillis: Long, private val intervalMillis: Long, private val remaining: MutableIntState, private val viewModel: CoroutineScope, private val lastTickMillis: MutableLongState, private val resendEnabled: MutableState<Boolean>, private val running: Boolean, private val elapsedMillis: MutableLongState) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val value = remaining.intValue
        muteFor(viewModel, remaining, lastTickMillis, resendEnabled, running, value, intervalMillis + startMillis)
        elapsedMillis.longValue = startMillis
    }
}
