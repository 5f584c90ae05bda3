package net.jalvovia

import app.defaults.DateFormatter

/**
 * Lazy value of a [CachedResponse]: `DateFormatter.fromHeaders(headers)`
 * (kind 0) or the parsed Content-Type header (any other kind, null if absent).
 */
class LazyResponseValue(
    val response: CachedResponse,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any non-zero kind yields the parsed Content-Type, or null without the header, and never
        // the date value.
        if (kind != 0) {
            val contentType = response.headers.a("Content-Type")
            return if (contentType != null) {
                DateFormatter.parseContentType(contentType)
            } else {
                null
            }
        }
        return DateFormatter.fromHeaders(response.headers)
    }
}
