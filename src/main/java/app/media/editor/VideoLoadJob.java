/*
 * Coroutine body that loads a scaled bitmap for the given Uri through loadScaledBitmap and yields
 * it, or null when loading throws. create rebuilds the job with the same context and Uri and
 * stores the scope for each launch.
 */
package app.media.editor;

import android.content.Context;
import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public final class VideoLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {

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
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Context context = this.context;
        Uri uri = this.uri;
        Object result;
        try {
            // Any throwable from loadScaledBitmap becomes a Failure here, and the return below
            // maps that to null, so callers get null instead of an exception and cannot see the
            // cause.
            result = MediaEditorScreenKt.loadScaledBitmap(context, uri);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return result instanceof kotlin.Result.Failure ? null : result;
    }
}
