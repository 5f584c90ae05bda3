package net.rentarex;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Request body that sends another body through a ProgressStream, so the listener hears the running
 * byte total against this body's length while it uploads.
 */
public final class ProgressTracker extends RequestBody {
    public final RequestBody body;
    public final ProgressListener listener;

    public ProgressTracker(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink progressSink = Okio.buffer(new ProgressStream(this, sink));
        body.writeTo(progressSink);
        progressSink.flush();
    }
}
