/*
 * Holds the state of one suspended GroupAdminScreenKt.loadMembers call: the app settings, a
 * pending value and the Compose state holders for text, errors, mute, pin, draft, visibility,
 * selection, title and loading. invokeSuspend stores the resume value, sets the top bit of label
 * and calls loadMembers again with this continuation.
 */
package app.chat;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import androidx.compose.runtime.MutableState;

import app.i18n.AppSettings;

public final class ComposeStateContinuation extends ContinuationImpl {
    public MutableState textState;
    public Object result;
    public int pendingLabel;
    public MutableState errorState;
    public MutableState muteState;
    public MutableState pinState;
    public MutableState draftState;
    public MutableState visibleState;
    public MutableState selectionState;
    public Object pendingValue;
    public MutableState titleState;
    public int label;
    public MutableState loadingState;
    public AppSettings session;

    public ComposeStateContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend function.
        this.label |= 0x80000000;
        // The continuation goes last, after an int 0 and eleven nulls.
        return GroupAdminScreenKt.loadMembers(0, null, null, null, null, null, null, null, null, null, null, null, this);
    }
}
