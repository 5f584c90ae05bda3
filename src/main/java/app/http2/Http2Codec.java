/*
 * Factory that creates OkHttp HTTP/2 frame readers and writers for a source or sink and a client
 * or server role. It also offers helpers for frame parsing: a padding-length check and a way to
 * raise IOException without declaring it. It exposes a shared logger and the connection preface
 * bytes.
 */
package app.http2;

import okhttp3.internal.http2.Http2;
import okhttp3.internal.http2.Http2Reader;
import okhttp3.internal.http2.Http2Writer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;

import java.io.IOException;
import java.util.logging.Logger;

public final class Http2Codec implements Http2Factory {
    public static final Logger LOG = Logger.getLogger(Http2.class.getName());
    public static final ByteString PREFACE = ByteString.encodeUtf8("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n");

    @Override
    public final Http2Reader newReader(BufferedSource source, boolean client) {
        return new Http2Reader(source, client);
    }

    @Override
    public final Http2Writer newWriter(BufferedSink sink, boolean client) {
        return new Http2Writer(sink, client);
    }

    public static int lengthWithoutPadding(int length, byte flags, short padding) {

        // Flag bit 8 is the HTTP/2 padded flag, whose one-byte pad length field counts against the
        // frame length; for example, length 20 with padding 5 gives 19 minus 5, which is 14.
        if ((flags & 8) != 0) {
            length--;
        }
        // Padding equal to the remaining length is allowed and yields 0, while larger padding is a
        // protocol error.
        if (padding <= length) {
            return (short) (length - padding);
        }
        throwIOException("PROTOCOL_ERROR padding %s > remaining length %s", padding, length);
        throw null;
    }

    public static void throwIOException(String format, Object... args) {
        // sneakyThrow never returns normally, so the throw only marks that this call ends the
        // method.
        throw sneakyThrow(new IOException(String.format(format, args)));

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
