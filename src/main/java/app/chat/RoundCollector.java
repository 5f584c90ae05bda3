/*
 * Bridges a Boolean flow to ChatScreenKt.loadOlderMessages. emit reads two shared Compose states
 * as a gate and passes the other sixteen captured values along unchanged. When the load suspends,
 * emit returns the suspension marker, so the flow waits for that load before it takes the next
 * value.
 */
package app.chat;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.text.StringsKt;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Flow collector. For each true value it loads older messages, but only when the search query is
 * blank and inProgress is false. It holds no state of its own and only forwards the
 * captured states to loadOlderMessages.
 */
public final class RoundCollector implements FlowCollector {
    public final MutableState searchQuery;
    public final MutableState inProgress;
    /**
     * These are plain values fixed at construction; unlike the states, later changes made
     * elsewhere do not reach this collector.
     */
    public final long intervalMs;
    public final long timeoutMs;
    public final MutableState pendingResults;
    public final MutableState isPlaying;
    public final MutableIntState progressIndex;
    public final MutableState scrollTarget;
    public final MutableLongState elapsedMs;
    public final MutableLongState lastTickMs;
    public final MutableState errorMessage;
    public final MutableState retryCount;
    /**
     * The same map instance is passed to every load.
     */
    public final ConcurrentHashMap cache;
    public final MutableState listOpen;
    public final MutableState hasMore;
    public final LazyListState listState;
    public final MutableIntState pageIndex;
    public final CoroutineScope scope;

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Unboxing the value means a null or non-Boolean element throws here.
        boolean booleanValue = (Boolean) obj;
        Object unit = Unit.INSTANCE;
        // The && chain stops at the first false test, so a false value reads neither state.
        if (booleanValue && StringsKt.isBlank((String) this.searchQuery.getValue()) && !((Boolean) this.inProgress.getValue()).booleanValue()) {
            Object result = ChatScreenKt.loadOlderMessages(this.intervalMs, this.timeoutMs, this.pendingResults, this.isPlaying, this.progressIndex, this.scrollTarget, this.elapsedMs, this.lastTickMs, this.errorMessage, this.retryCount, this.cache, this.listOpen, this.hasMore, this.listState, this.pageIndex, this.scope, continuation);
            // Only the suspension marker is passed on; any other return value of loadOlderMessages
            // is replaced by Unit.
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                unit = result;
            }
        }
        return unit;
    }

    /**
     * After the first two, the arguments are stored and later forwarded in exactly the order
     * loadOlderMessages takes them. Many of them share the type MutableState, so swapping two
     * still compiles but hands over the wrong state.
     */
    public RoundCollector(MutableState mutableState, MutableState mutableState2, long j, long j2, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState, MutableState mutableState5, MutableLongState mutableLongState, MutableLongState mutableLongState2, MutableState mutableState6, MutableState mutableState7, ConcurrentHashMap concurrentHashMap, MutableState mutableState8, MutableState mutableState9, LazyListState lazyListState, MutableIntState mutableIntState2, CoroutineScope coroutineScope) {
        this.searchQuery = mutableState;
        this.inProgress = mutableState2;
        this.intervalMs = j;
        this.timeoutMs = j2;
        this.pendingResults = mutableState3;
        this.isPlaying = mutableState4;
        this.progressIndex = mutableIntState;
        this.scrollTarget = mutableState5;
        this.elapsedMs = mutableLongState;
        this.lastTickMs = mutableLongState2;
        this.errorMessage = mutableState6;
        this.retryCount = mutableState7;
        this.cache = concurrentHashMap;
        this.listOpen = mutableState8;
        this.hasMore = mutableState9;
        this.listState = lazyListState;
        this.pageIndex = mutableIntState2;
        this.scope = coroutineScope;
    }
}
