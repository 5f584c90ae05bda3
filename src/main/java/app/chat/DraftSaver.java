package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.text.StringsKt;

import android.content.SharedPreferences;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.State;

import java.util.Map;

import api.ChatDrafts;
import ir.tallarel.network.app.App;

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
            MutableStateFlow draftsState = ChatDrafts.draftsState;
            int intValue = ((Number) this.chatIdState.getValue()).intValue();
            String str2 = (String) this.textState.getValue();
            Intrinsics.checkNotNullParameter(str2, "text");
            long j = this.userId;
            // A key needs a positive chat id or a positive user id.
            if (intValue <= 0 && j <= 0) {
                return;
            }
            // loadDrafts runs before draftsState is copied, changed and written back.
            ChatDrafts.loadDrafts();
            String draftKey = ChatDrafts.draftKey(intValue, j);
            String trimmed = u8.m_2.e2(str2).toString();
            MutableStateFlow draftsState2 = ChatDrafts.draftsState;
            Map drafts = n8.a_2.z1((Map) draftsState2.getValue());
            SharedPreferences.Editor edit = App.getInstance().getSharedPreferences("tallarel_chat_drafts", 0).edit();
            // A blank text clears the draft; the "u"-prefixed user key is dropped along with it
            if (StringsKt.isBlank(trimmed)) {
                drafts.remove(draftKey);
                edit.remove(draftKey);
                if (j > 0) {
                    drafts.remove("u" + j);
                    edit.remove("u" + j);
                }
            } else {
                drafts.put(draftKey, trimmed);
                edit.putString(draftKey, trimmed);
                // A draft stored under a chat key replaces the user-only entry. For userId 42,
                // "u42" is removed.
                if (intValue > 0 && j > 0 && drafts.containsKey("u" + j)) {
                    drafts.remove("u" + j);
                    edit.remove("u" + j);
                }
            }
            // apply() writes to disk asynchronously, while draftsState is updated at once.
            edit.apply();
            draftsState2.i(drafts);
        }
    }
}
