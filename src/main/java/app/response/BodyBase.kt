package app.response

import java.io.Closeable

/**
 * Response body; closing it closes its [source].
 */
abstract class BodyBase : Closeable {

    /** The body's data. */
    abstract val source: t9.i

    /** Length in bytes, or `-1` if unknown. */
    abstract val contentLength: Long

    /** Content type, or `null` when none is set. */
    abstract val contentType: ContentType?

    abstract val headers: t9.x_2

    abstract val trailers: t9.x_2

    abstract val extras: kotlin.jvm.internal.q_2

    /**
     * Only source is closed here; a subclass that holds any other resource has to close it itself.
     */
    override fun close() {
        source.close()
    }
}
