package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Derives one flag and forwards every argument to runPageLoad. Note that p12 and p13 move to after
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
    p12: MutableState<Any?>,
    p13: MutableState<Any?>,
    p14: MutableState<Any?>,
    p15: MutableState<Any?>,
    p16: MutableState<Any?>,
    p17: MutableState<Any?>,
    p18: MutableState<Any?>,
    p19: MutableState<Any?>,
    listState1: MutableState<Any?>,
    listState2: MutableState<Any?>,
    p20: MutableState<Any?>,
    p21: MutableState<Any?>,
    p22: MutableState<Any?>,
    p23: MutableState<Any?>,
    p24: MutableState<Any?>,
    p25: MutableState<Any?>,
    source: ConcurrentHashMap<Any, Any>,
    scope: CoroutineScope,
    flagB: Boolean,
) {
    // True only when p12 is set and either p13 is active or the list is scrolled. The later checks
    // are skipped if p12 is not set.
    val p3 = ChatScreenKt.isFlagSet(p12) && (ChatScreenKt.isStateActive(p13) || ChatScreenKt.isListScrolled(lazyState))
    ChatScreenKt.runPageLoad(
        deviceId, updateSeq, context, lazyState, p4, p5, p6, p7, p8, p9, p10, p11,
        p14, p15, p16, p17, p18, p19, listState1, listState2,
        p20, p21, p22, p23, p24, p25, p12, p13,
        source, scope, flagB, p3,
    )
}
