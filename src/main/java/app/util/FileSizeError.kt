package app.util

/**
 * The error shown for a picked file over [limit] bytes, or null when it may be sent (an unknown
 * size, 0 or below, is let through).
 */
fun fileSizeError(size: Long, limit: Long): String? =
    if (size <= 0L || size <= limit) null
    else "File too large (max ${String.format("%.0f", limit / 1.048576E06)} MB)"
