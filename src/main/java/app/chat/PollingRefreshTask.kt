/*
 * Polls chat information in the background. After a first wait, it calls loadChatInfo about every
 * twelve seconds and passes along all the state holders, counters, cache, scope and flag it was
 * built with. The running flag and visible count are checked only once, at start. After that, the
 * loop ends only when its coroutine is cancelled at a delay or when a call throws.
 */
package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

private class PollingRefreshTask(
    private val intervalMs: Long,
    private val lastTime: Long,
    private val context: Context,
    private val listState: LazyListState,
    private val visibleCount: MutableIntState,
    private val counterG: MutableIntState,
    private val counterJ: MutableIntState,
    private val counterS: MutableIntState,
    private val timeA: MutableLongState,
    private val timeB: MutableLongState,
    private val counterD: MutableLongState,
    private val counterK: MutableLongState,
    private val running: MutableState<Boolean>,
    private val stateX: MutableState<Boolean?>,
    private val stateY: MutableState<List<ChatMessage>>,
    private val stateZ: MutableState<String?>,
    private val stateA: MutableState<Boolean>,
    private val stateB: MutableState<Boolean>,
    private val stateC: MutableState<Boolean>,
    private val stateE: MutableState<String>,
    private val stateF: MutableState<String>,
    private val stateH: MutableState<String?>,
    private val stateI: MutableState<String>,
    private val stateL: MutableState<Boolean>,
    private val stateM: MutableState<Set<Long>>,
    private val stateN: MutableState<Set<String>>,
    private val stateP: MutableState<Boolean>,
    private val stateQ: MutableState<Boolean>,
    private val cache: ConcurrentHashMap<Long, Long>,
    private val scope: CoroutineScope,
    private val flag: Boolean,
) {
    suspend fun run() {
        // For example, a visibleCount of 0 or a false running flag means no polling starts at all.
        // These conditions are not checked again on later rounds.
        if (!running.value || visibleCount.intValue <= 0) return
        // Refresh every 12 seconds
        delay(12000L)
        // The first load happens only after the first wait, not straight away.
        while (true) {
            // loadChatInfo takes its arguments by position, and running is passed after stateI,
            // not in its declared place. Any reordering must keep that position. The final false
            // is the same on every round.
            loadChatInfo(intervalMs, lastTime, context, listState, visibleCount, counterG, counterJ, counterS, timeA, timeB, counterD, counterK, stateX, stateY, stateZ, stateA, stateB, stateC, stateE, stateF, stateH, stateI, running, stateL, stateM, stateN, stateP, stateQ, cache, scope, flag, false)
            delay(12000L)
        }
    }
}
