package app.http2;

import app.chat.util.ChatSupport;

import java.io.IOException;
import java.util.logging.Logger;

public final class Http2Codec implements Http2Factory {
    public static final Logger LOG = Logger.getLogger(CacheActionsKt.class.getName());
    /**
     * Connection preface a client sends first; the peer must see these exact bytes.
     */
    public static final t9.j PREFACE = ChatSupport.encodeUtf8("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n");

    @Override
    public final FrameReader newReader(t9.z_2 source, boolean client) {
        return new Http2FrameReader(source, client);
    }

    @Override
    public final FrameWriter newWriter(t9.a0_2 sink, boolean client) {
        return new Http2FrameWriter(sink, client);
    }

    /**
     * Flag 8 marks a padded frame, whose pad-length byte also counts against length. Example:
     * length 10, padded, padding 3 gives 6.
     */
    public static int lengthWithoutPadding(int length, byte flags, short padding) {

        if ((flags & 8) != 0) {
            length--;
        }
        if (padding <= length) {
            return (short) (length - padding);
        }
        // Padding longer than the remaining payload is a protocol error.
        throwIOException("PROTOCOL_ERROR padding %s > remaining length %s", padding, length);
        // Unreachable, since throwIOException never returns.
        throw null;
    }

    public static void throwIOException(String format, Object... args) {
        throw sneakyThrow(new IOException(String.format(format, args)));

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
