package app.http2;

import okhttp3.internal.http2.Http2Reader;
import okhttp3.internal.http2.Http2Writer;
import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Makes the frame reader and writer of an HTTP/2 connection over its source and sink.
 */
public interface Http2Factory {
    Http2Reader newReader(BufferedSource source, boolean client);

    Http2Writer newWriter(BufferedSink sink, boolean client);
}
