/*
 * Single-argument suspend block that copies a content URI into the outbox through AttachmentStore,
 * choosing the file extension from the given MIME type.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public final class ExtensionResolver extends SuspendLambda implements Function1<Object, Object> {
    public final /* synthetic */ Context context;
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ String mimeType;

    public ExtensionResolver(Context context, Uri uri, String str, Continuation continuation) {
        super(1, continuation);
        this.context = context;
        this.uri = uri;
        this.mimeType = str;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Each run gets a fresh instance carrying the same context, URI and MIME type.
        return new ExtensionResolver(this.context, this.uri, this.mimeType, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ExtensionResolver) create((Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableStateFlow uploadStates = AttachmentStore.INSTANCE.getUploadStates();
        // Unknown MIME types fall back to an mp4 extension
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.mimeType);
        // Returns whatever copyUriToOutbox returns; for example "image/png" maps to "png", while a
        // null or unmapped type, for which MimeTypeMap gives null, falls back to "mp4".
        return AttachmentStore.INSTANCE.copyUriToOutbox(this.context, this.uri, extensionFromMimeType == null ? "mp4" : extensionFromMimeType);
    }
}
