package app.assistant;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import ir.tallarel.network.app.App;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaveChatLambda extends f8.h implements l8.e {
    public final Context context;
    public final MutableState messages;
    public final MutableState contextState;

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveChatLambda) create((w8.c0_2) scope, (d8.d) completion)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(result);
        Context context = this.context;
        List messages = AssistantScreenKt.getMessages(this.messages);
        JSONObject ctx = (JSONObject) this.contextState.getValue();
        try {
            List recent = a8.x_2.Y1(40, messages);
            JSONArray array = new JSONArray();
            Iterator iterator = ((Iterable) recent).iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = i + 1;
                if (i < 0) {
                    h6.l0_2.o0();
                    throw null;
                }
                AiMessage aiMessage = (AiMessage) next;
                JSONObject reply = aiMessage.reply;
                // Only the last six messages keep their post lists.
                if (reply != null && i < recent.size() - 6 && reply.has("posts")) {
                    // Copying first keeps the posts in the in-memory reply. Example: with ten
                    // entries, indices 0 to 3 lose posts and postsTitle; with six or fewer, none
                    // do.
                    reply = new JSONObject(reply.toString());
                    reply.remove("posts");
                    reply.remove("postsTitle");
                }
                // anim is not stored, and reply is added only when present.
                JSONObject entry = new JSONObject().put("id", aiMessage.id).put("user", aiMessage.user).put("text", aiMessage.text).put("error", aiMessage.error).put("retryText", aiMessage.retryText).put("retryAction", aiMessage.retryAction);
                if (reply != null) {
                    entry.put("reply", reply);
                }
                array.put(entry);
                i = nextIndex;
            }
            // Mode 0 opens a private preferences file; apply writes in the background.
            context.getSharedPreferences("tallarel_assistant", 0).edit().putString("chat_" + App.k().L, new JSONObject().put("msgs", array).put("ctx", ctx).toString()).apply();
        } catch (Throwable t) {
            h6.c0_2.J(t);
        }
        return z7.m_2.a;
    }

    public SaveChatLambda(Context context, MutableState messages, MutableState contextState, d8.d completion) {
        super(2, completion);
        this.context = context;
        this.messages = messages;
        this.contextState = contextState;
    }

    @Override
    public final d8.d create(Object value, d8.d completion) {
        return new SaveChatLambda(this.context, this.messages, this.contextState, completion);
    }
}
