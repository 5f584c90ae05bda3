package app.response

/**
 * Response body read from a cache snapshot.
 */
class CachedBody(
    val snapshot: c6.f,
    val contentTypeText: String?,
    val contentLengthText: String?
) : BodyBase() {

    /** Buffered source over the snapshot's source at index 1. */
    val source0: t9.a0_2 = h6.c0_2.p(
        SnapshotSource(snapshot.c[1], snapshot),
    )

    /**
     * Returns the same buffered instance every time, so separate reads share one read position.
     */
    override val source: t9.i
        get() = source0

    override val contentLength: Long
        get() {
            // A missing value gives -1, and so does text that is not a whole number, such as
            // "12.5" or "".
            return try {
                contentLengthText?.toLong() ?: -1L
            } catch (e: NumberFormatException) {
                -1L
            }
        }

    override val contentType: ContentType?
        get() = contentTypeText?.let { ContentType.parse(it) }

    // Not provided by this body; reading them fails like an unimplemented member.
    override val headers: t9.x_2
        get() = throw AbstractMethodError()

    override val trailers: t9.x_2
        get() = throw AbstractMethodError()

    override val extras: kotlin.jvm.internal.q_2
        get() = throw AbstractMethodError()
}
