package app.chat;

import androidx.compose.runtime.MutableState;

import java.util.List;

/**
 * Coroutine body that picks a default message once. It writes selectedState only while it is still
 * null, so a choice already made is never overwritten. It returns without suspending.
 */
public final class FallbackPicker extends f8.h implements l8.e {
    public final /* synthetic */ int offsetFromEnd;
    public final /* synthetic */ MutableState enabledState;
    public final /* synthetic */ MutableState selectedState;
    public final /* synthetic */ MutableState messagesState;

    public FallbackPicker(int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, d8.d continuation) {
        super(2, continuation);
        this.offsetFromEnd = i;
        this.enabledState = mutableState;
        this.selectedState = mutableState2;
        this.messagesState = mutableState3;
    }

    @Override
    public final d8.d create(Object obj, d8.d continuation) {
        return new FallbackPicker(this.offsetFromEnd, this.enabledState, this.selectedState, this.messagesState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FallbackPicker) create((w8.c0_2) obj, (d8.d) obj2)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        // With nothing selected yet, select the message offsetFromEnd places from the end, clamped to the list
        if (ChatScreenKt.readFlagQ(this.enabledState) && this.selectedState.getValue() == null) {
            int i = this.offsetFromEnd;
            MutableState mutableState = this.messagesState;
            // A zero or negative offset leaves the selection unset. With 10 messages and
            // offsetFromEnd 3, the starting index is 10 - 3 = 7.
            if (i > 0 && !ChatScreenKt.readListH(mutableState).isEmpty()) {
                this.selectedState.setValue(((ChatMessage) ((List) mutableState.getValue()).get(h6.l0_2.t(((List) mutableState.getValue()).size() - i, 0, h6.l0_2.H((List) mutableState.getValue())))).id);
            }
        }
        return z7.m_2.a;
    }
}
