/*
 * Suspend block that queues the current messages, together with two text values, through
 * MessageQueue.addMessages for this chat. When a different positive second chat id is set, the
 * same values are queued again under that id.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.List;

public final class SelectionReporter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ int chatId;
    public final /* synthetic */ long userId;
    public final /* synthetic */ MutableState skipState;
    public final /* synthetic */ MutableState messagesState;
    public final /* synthetic */ MutableState firstTextState;
    public final /* synthetic */ MutableState secondTextState;
    public final /* synthetic */ MutableIntState otherChatIdState;

    public SelectionReporter(int i, long j, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableIntState mutableIntState, Continuation continuation) {
        super(2, continuation);
        this.chatId = i;
        this.userId = j;
        this.skipState = mutableState;
        this.messagesState = mutableState2;
        this.firstTextState = mutableState3;
        this.secondTextState = mutableState4;
        this.otherChatIdState = mutableIntState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A fresh instance carries every captured id and state holder, so each run reads the
        // states' current values.
        return new SelectionReporter(this.chatId, this.userId, this.skipState, this.messagesState, this.firstTextState, this.secondTextState, this.otherChatIdState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SelectionReporter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // A true skip flag or an empty message list means nothing is queued.
        if (!((Boolean) this.skipState.getValue()).booleanValue() && !((List) this.messagesState.getValue()).isEmpty()) {
            // The user id and both texts are passed through unchanged.
            MessageQueue.INSTANCE.addMessages(this.chatId, this.userId, (List) this.messagesState.getValue(), (String) this.firstTextState.getValue(), (String) this.secondTextState.getValue());
            // Also report under the second id when it is set and differs
            if (this.otherChatIdState.getIntValue() > 0) {
                int intValue = this.otherChatIdState.getIntValue();
                int i = this.chatId;
                if (intValue != i) {
                    // For example chatId 5 with a second id of 9 queues for 5 and then 9; a second
                    // id of 0 or 5 queues for 5 only.
                    MessageQueue.INSTANCE.addMessages(this.otherChatIdState.getIntValue(), this.userId, (List) this.messagesState.getValue(), (String) this.firstTextState.getValue(), (String) this.secondTextState.getValue());
                }
            }
        }
        return Unit.INSTANCE;
    }
}
