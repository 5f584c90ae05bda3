package app.chat;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * One-argument task that saves the content at uri through MediaSaver.saveFromUri. It passes a file
 * extension derived from the MIME type, not the MIME type itself.
 */
public final class UriExportTask extends f8.h implements l8.c_2 {
    public final Context context;
    public final Uri uri;
    public final String mimeType;

    @Override
    public final Object invoke(Object obj) {
        return ((UriExportTask) create((d8.d) obj)).invokeSuspend(z7.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e8.a_2 coroutineSingletons = e8.a_2.COROUTINE_SUSPENDED;
        h6.c0_2.Y0(obj);
        z8.i1_2 toastHost = MediaSaver.toastHost;
        // This holds an extension, despite the variable name.
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(this.mimeType);
        // An unknown MIME type yields no extension from MimeTypeMap. In that case "jpg" is used.
        if (mimeTypeFromExtension == null) {
            mimeTypeFromExtension = "jpg";
        }
        return MediaSaver.saveFromUri(this.context, this.uri, mimeTypeFromExtension);
    }

    public UriExportTask(Context context, Uri uri, String str, d8.d continuation) {
        super(1, continuation);
        this.context = context;
        this.uri = uri;
        this.mimeType = str;
    }

    @Override
    public final d8.d create(d8.d continuation) {
        return new UriExportTask(this.context, this.uri, this.mimeType, continuation);
    }
}
