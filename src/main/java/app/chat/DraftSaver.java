package app.chat;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.State;

import api.ChatDrafts;

/**
 * Dispose handler that saves the chat's draft when it leaves composition. It updates both
 * draftsState and the "tallarel_chat_drafts" preferences.
 */
public final class DraftSaver implements DisposableEffectResult {
    public final /* synthetic */ State editingState;
    public final /* synthetic */ State chatIdState;
    public final /* synthetic */ long userId;
    public final /* synthetic */ State textState;

    public DraftSaver(State state, State state2, long j, State state3) {
        this.editingState = state;
        this.chatIdState = state2;
        this.userId = j;
        this.textState = state3;
    }

    @Override
    public final void dispose() {
        // A non-null editingState skips saving entirely.
        if (this.editingState.getValue() == null) {
            int intValue = ((Number) this.chatIdState.getValue()).intValue();
            String str2 = (String) this.textState.getValue();
            Intrinsics.checkNotNullParameter(str2, "text");
            // ChatDrafts.put needs a positive chat id or user id, trims the text, clears the
            // draft (and the "u"-prefixed user key) when blank, and writes both draftsState and
            // the preferences.
            ChatDrafts.INSTANCE.put(intValue, this.userId, str2);
        }
    }
}
