package app.media.editor;

import androidx.compose.ui.focus.FocusRequester;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import h6.c0_2;
import l8.Function2;
import w8.CoroutineScope;
import z7.Unit;

public final class RequestFocusJob extends SuspendLambda implements Function2 {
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
        c0_2.Y0(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // requestFocus throws when the requester is not yet attached to a focus target. Any
        // Throwable is caught, and the job still completes with Unit instead of failing its scope.
        try {
            this.requester.requestFocus();
        } catch (Throwable e) {
            c0_2.J(e);
        }
        return Unit.INSTANCE;
    }
}
