/*
 * Warms the emoji cache for entries of a list of pairs, choosing the entry by the integer held in
 * $unreadState. Each run preloads up to 160 items from that entry's second value, then up to 80
 * from the following entry's, through EmojiUtilsKt.preloadEmojis with the stored context. create
 * copies the three captured values into a fresh instance, and invoke runs it at once.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import android.content.Context;

import androidx.compose.runtime.State;

import java.util.List;

import app.emoji2.EmojiUtilsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChatShortcutUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $appContext;
    public final List $chatCacheMap;
    public final State $unreadState;

    public ChatShortcutUpdater(List list, Context context, State state, Continuation continuation) {
        super(2, continuation);
        this.$chatCacheMap = list;
        this.$appContext = context;
        this.$unreadState = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ChatShortcutUpdater(this.$chatCacheMap, this.$appContext, this.$unreadState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChatShortcutUpdater updater = (ChatShortcutUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped, and Unit is returned in its place.
        updater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // getOrNull yields null for an index past the end or below zero. An empty list is then
        // still passed to preload.
        Pair currentChat = (Pair) CollectionsKt.getOrNull(this.$chatCacheMap, ((Number) this.$unreadState.getValue()).intValue());
        List currentItems = currentChat != null ? (List) currentChat.getSecond() : null;
        List firstItems = CollectionsKt.take((Iterable) (currentItems == null ? CollectionsKt.emptyList() : currentItems), 160);
        EmojiUtilsKt.preloadEmojis(this.$appContext, firstItems);

        // Also warm up the following page, with fewer items
        Pair nextChat = (Pair) CollectionsKt.getOrNull(this.$chatCacheMap, ((Number) this.$unreadState.getValue()).intValue() + 1);
        if (nextChat != null) {
            List nextList = (List) nextChat.getSecond();
            if (nextList != null) {
                EmojiUtilsKt.preloadEmojis(this.$appContext, CollectionsKt.take((Iterable) nextList, 80));
            }
        }
        return Unit.INSTANCE;
    }
}
