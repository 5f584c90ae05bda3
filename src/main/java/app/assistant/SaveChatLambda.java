/*
 * Coroutine body that saves an assistant chat to shared preferences. It reads the message list and
 * a context object from two Compose states and serializes up to the last 40 messages as JSON. It
 * then writes them, together with the context, under a key for the current user. invoke builds a
 * fresh copy through create and runs invokeSuspend, which never suspends and returns Unit. An
 * exception while building the JSON stops the write and is swallowed.
 */
package app.assistant;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import ir.tallarel.network.app.App;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaveChatLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    /**
     * Compose state holding the chat messages, read through AssistantScreenKt.getMessages.
     */
    public final MutableState messages;
    /**
     * State holding the conversation context JSON, stored as is under "ctx"; when it is null, put
     * leaves that key out.
     */
    public final MutableState contextState;

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveChatLambda) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        kotlin.ResultKt.throwOnFailure(result);
        Context context = this.context;
        List messages = AssistantScreenKt.getMessages(this.messages);
        JSONObject ctx = (JSONObject) this.contextState.getValue();
        try {
            // Caps the saved history at 40, so with 100 messages only indices 60 to 99 of the full
            // list are written.
            List recent = kotlin.collections.CollectionsKt.takeLast(messages, 40);
            JSONArray array = new JSONArray();
            Iterator iterator = ((Iterable) recent).iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = i + 1;
                // Guards the running index against int overflow, which cannot occur with at most
                // 40 items.
                if (i < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                AiMessage aiMessage = (AiMessage) next;
                JSONObject reply = aiMessage.reply;
                // Only the last six messages keep their post lists.
                if (reply != null && i < recent.size() - 6 && reply.has("posts")) {
                    // Copies the reply by reparsing its text, so removing posts and postsTitle
                    // leaves the in-memory message untouched; with 40 saved messages, indices 0 to
                    // 33 are stripped and 34 to 39 keep their posts.
                    reply = new JSONObject(reply.toString());
                    reply.remove("posts");
                    reply.remove("postsTitle");
                }
                // Every field except anim is written, and reply is added only when present.
                JSONObject entry = new JSONObject().put("id", aiMessage.id).put("user", aiMessage.user).put("text", aiMessage.text).put("error", aiMessage.error).put("retryText", aiMessage.retryText).put("retryAction", aiMessage.retryAction);
                if (reply != null) {
                    entry.put("reply", reply);
                }
                array.put(entry);
                i = nextIndex;
            }
            // The key joins a fixed prefix with the current user id, so each user has a separate
            // saved chat; mode 0 is private, and apply writes asynchronously.
            context.getSharedPreferences("tallarel_assistant", 0).edit().putString("chat_" + App.getInstance().userId, new JSONObject().put("msgs", array).put("ctx", ctx).toString()).apply();
        } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
        }
        return kotlin.Unit.INSTANCE;
    }

    public SaveChatLambda(Context context, MutableState messages, MutableState contextState, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.context = context;
        this.messages = messages;
        this.contextState = contextState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Each run gets a new instance sharing the same context and state objects.
        return new SaveChatLambda(this.context, this.messages, this.contextState, completion);
    }
}
