/*
 * Suspend block that chooses a default selected message when the feature is enabled and nothing is
 * selected yet, counting back from the end of the message list. It only writes selectedState,
 * storing the chosen message's id.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

public final class FallbackPicker extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ int offsetFromEnd;
    public final /* synthetic */ MutableState enabledState;
    public final /* synthetic */ MutableState selectedState;
    public final /* synthetic */ MutableState messagesState;

    public FallbackPicker(int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.offsetFromEnd = i;
        this.enabledState = mutableState;
        this.selectedState = mutableState2;
        this.messagesState = mutableState3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FallbackPicker(this.offsetFromEnd, this.enabledState, this.selectedState, this.messagesState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FallbackPicker) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // With nothing selected yet, select the message offsetFromEnd places from the end, clamped to the list
        if (((Boolean) this.enabledState.getValue()).booleanValue() && this.selectedState.getValue() == null) {
            int i = this.offsetFromEnd;
            MutableState mutableState = this.messagesState;
            // A zero or negative offset, or an empty list, leaves the selection unset.
            if (i > 0 && !((List) mutableState.getValue()).isEmpty()) {
                // Index is size minus offset, clamped to 0..lastIndex; with 10 messages, offset 3
                // gives index 7, offset 1 the last message, and offset 15 gives -5, clamped to 0.
                // The non-empty check keeps lastIndex at least 0, so the clamp range is valid.
                this.selectedState.setValue(((ChatMessage) ((List) mutableState.getValue()).get(RangesKt.coerceIn(((List) mutableState.getValue()).size() - i, 0, CollectionsKt.getLastIndex((List) mutableState.getValue())))).id);
            }
        }
        return Unit.INSTANCE;
    }
}
