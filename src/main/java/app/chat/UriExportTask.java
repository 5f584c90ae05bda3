/*
 * Coroutine body that runs once per invoke: create binds a copy to the given continuation.
 * invokeSuspend then rethrows a failed resume value, maps the MIME type through the platform
 * MimeTypeMap and returns whatever AttachmentStore.copyUriToOutbox produces.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * One-argument task that copies the content at uri into the outbox (AttachmentStore.copyUriToOutbox). It passes a file
 * extension derived from the MIME type, not the MIME type itself.
 */
public final class UriExportTask extends SuspendLambda implements Function1<Object, Object> {
    public final Context context;
    public final Uri uri;
    public final String mimeType;

    @Override
    public final Object invoke(Object obj) {
        return ((UriExportTask) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Holds an extension; for example, image/png gives png.
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.mimeType);
        if (mimeTypeFromExtension == null) {
            // Any type the platform map does not know falls back to jpg, whatever the content is.
            mimeTypeFromExtension = "jpg";
        }
        return AttachmentStore.INSTANCE.copyUriToOutbox(this.context, this.uri, mimeTypeFromExtension);
    }

    public UriExportTask(Context context, Uri uri, String str, Continuation continuation) {
        super(1, continuation);
        this.context = context;
        this.uri = uri;
        this.mimeType = str;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Carries all three captured values over, so every invoke works on the same uri and type.
        return new UriExportTask(this.context, this.uri, this.mimeType, continuation);
    }
}
