package app.chat;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * One-shot coroutine that copies the picked URI into the outbox. The copy's extension comes from
 * mimeType, and the result is whatever copyUriToOutbox returns.
 */
public final class ExtensionResolver extends f8.h implements l8.c_2 {
    public final /* synthetic */ Context context;
    public final /* synthetic */ Uri uri;
    public final /* synthetic */ String mimeType;

    public ExtensionResolver(Context context, Uri uri, String str, d8.d continuation) {
        super(1, continuation);
        this.context = context;
        this.uri = uri;
        this.mimeType = str;
    }

    @Override
    public final d8.d create(d8.d continuation) {
        return new ExtensionResolver(this.context, this.uri, this.mimeType, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((ExtensionResolver) create((d8.d) obj)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        z8.i1_2 uploadStates = AttachmentStore.uploadStates;
        // Unknown MIME types fall back to an mp4 extension
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.mimeType);
        return AttachmentStore.copyUriToOutbox(this.context, this.uri, extensionFromMimeType == null ? "mp4" : extensionFromMimeType);
    }
}
