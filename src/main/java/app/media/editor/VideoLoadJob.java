package app.media.editor;

import android.content.Context;
import android.net.Uri;

import d8.Continuation;
import e8.CoroutineSingletons;
import f8.SuspendLambda;
import h6.c0_2;
import l8.Function2;
import w8.CoroutineScope;
import z7.Failure;
import z7.Unit;

/**
 * Loads a scaled bitmap for uri through loadScaledBitmap and resolves to that bitmap or to null.
 */
public final class VideoLoadJob extends SuspendLambda implements Function2 {

    public final Context context;

    public final Uri uri;

    public Object scope;

    public VideoLoadJob(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        VideoLoadJob videoLoadJob = new VideoLoadJob(this.context, this.uri, continuation);
        videoLoadJob.scope = obj;
        return videoLoadJob;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return ((VideoLoadJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        c0_2.Y0(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        Uri uri = this.uri;
        Object result;
        // Catches every Throwable, not only exceptions. Because a Failure result becomes null,
        // callers must treat null as a failed load.
        try {
            result = MediaEditorScreenKt.loadScaledBitmap(context, uri);
        } catch (Throwable th) {
            result = c0_2.J(th);
        }
        return result instanceof Failure ? null : result;
    }
}
