/*
 * Coroutine body that calls CacheUtils.deleteOlderThanDays with the captured kind and application
 * context and returns that result boxed as a Long. invoke builds a fresh instance through create
 * and runs it at once. The body has no suspension point, so it completes within that single call.
 */
package app.settings;

import android.content.Context;

import api.CacheUtils;
import java.util.Set;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CacheSizeLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $appContext;
    public final int $kind;

    public CacheSizeLoader(Context context, int kind, Continuation continuation) {
        super(2, continuation);
        this.$appContext = context;
        this.$kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheSizeLoader(this.$appContext, this.$kind, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CacheSizeLoader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result, before any deletion starts.
        ResultKt.throwOnFailure(obj);
        return new Long(CacheUtils.INSTANCE.deleteOlderThanDays(this.$kind, this.$appContext));
    }
}
