package app.post.ui

import kotlin.ranges.coerceIn

/**
 * Zero-arg provider of [fraction] clamped to the range 0..1.
 */
internal class FractionProvider(private val fraction: Float) : () -> Float {
    /**
     * Example: 1.4 gives 1f and -0.2 gives 0f; NaN comes back unchanged.
     */
    override fun invoke(): Float = fraction.coerceIn(0f, 1f)
}
