package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Derives one flag and forwards every argument to loadChatInfo. Note that p12 and p13 move to after
 * p25 there, so the argument order differs from this signature.
 */
suspend fun loadPages(
    deviceId: Long,
    updateSeq: Long,
    context: Context,
    lazyState: LazyListState,
    p4: MutableIntState,
    p5: MutableIntState,
    p6: MutableIntState,
    p7: MutableIntState,
    p8: MutableLongState,
    p9: MutableLongState,
    p10: MutableLongState,
    p11: MutableLongState,
    p12: MutableState<Boolean>,
    p13: MutableState<Boolean>,
    p14: MutableState<Boolean?>,
    p15: MutableState<List<ChatMessage>>,
    p16: MutableState<String?>,
    p17: MutableState<Boolean>,
    p18: MutableState<Boolean>,
    p19: MutableState<Boolean>,
    listState1: MutableState<String>,
    listState2: MutableState<String>,
    p20: MutableState<String?>,
    p21: MutableState<String>,
    p22: MutableState<Boolean>,
    p23: MutableState<Boolean>,
    p24: MutableState<Set<Long>>,
    p25: MutableState<Set<String>>,
    source: ConcurrentHashMap<Long, Long>,
    scope: CoroutineScope,
    flagB: Boolean,
) {
    // True only when p12 is set and either p13 is set or the list is near its end. The later checks
    // are skipped if p12 is not set.
    val p3 = p12.value && (p13.value || lazyState.isNearListEnd)
    loadChatInfo(
        deviceId, updateSeq, context, lazyState, p4, p5, p6, p7, p8, p9, p10, p11,
        p14, p15, p16, p17, p18, p19, listState1, listState2,
        p20, p21, p22, p23, p24, p25, p12, p13,
        source, scope, flagB, p3,
    )
}
