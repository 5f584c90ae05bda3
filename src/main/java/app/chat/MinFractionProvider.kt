/*
 * Returns threshold raised to at least 0.05, so 0.02 gives 0.05 and 0.3 stays.
 */
package app.chat

internal class MinFractionProvider(
    private val threshold: Float,
    private val kind: Int
) : () -> Float {
    override fun invoke(): Float {
            val minValue = 0.05f
        return if (threshold < minValue) minValue else threshold
    }
}
