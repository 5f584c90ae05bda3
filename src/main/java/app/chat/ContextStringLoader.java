package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import stickers.StickerStore;

/**
 * Two-argument coroutine body. It ignores both inputs and returns the local sticker file of the
 * captured name (null when it is not a file of this device), so every run gives a result for the same pair.
 */
public final class ContextStringLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String name;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create ignores its first argument and copies only context and name into a fresh
        // instance. The scope passed here is therefore never read.
        return ((ContextStringLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return StickerStore.INSTANCE.resolveStickerFile(this.context, this.name);
    }

    public ContextStringLoader(Context context, String str, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ContextStringLoader(this.context, this.name, continuation);
    }
}
