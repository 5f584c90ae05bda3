/*
 * Coroutine body that asks a FocusRequester for focus once per launch; create stores the scope and
 * rebuilds the job around the same requester.
 */
package app.media.editor;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class RequestFocusJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester requester;
    public Object scope;

    public RequestFocusJob(FocusRequester focusRequester, Continuation continuation) {
        super(2, continuation);
        this.requester = focusRequester;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        RequestFocusJob requestFocusJob = new RequestFocusJob(this.requester, continuation);
        requestFocusJob.scope = obj;
        return requestFocusJob;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((RequestFocusJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            // Any throwable from requestFocus is caught and dropped, so the job still returns Unit
            // rather than failing, and the caller is not told the request did not go through.
            this.requester.requestFocus();
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        return Unit.INSTANCE;
    }
}
