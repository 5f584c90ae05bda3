package net.jalvovia

import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

/**
 * Lazy value of a [Response]: `CacheControl.parse(headers)`
 * (kind 0) or the parsed Content-Type header (any other kind, null if absent).
 */
class LazyResponseValue(
    val response: Response,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any non-zero kind yields the parsed Content-Type, or null without the header, and never
        // the date value.
        if (kind != 0) {
            val contentType = response.headers["Content-Type"]
            return if (contentType != null) {
                contentType.toMediaTypeOrNull()
            } else {
                null
            }
        }
        return CacheControl.parse(response.headers)
    }
}
