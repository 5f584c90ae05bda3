/*
 * Passes value to onValue when it is positive. Otherwise it runs onFallback only if fallback is
 * set.
 */
package app.chat

class ThresholdAction(
    private val value: Long,
    private val onValue: (Long) -> Unit,
    private val fallback: Boolean,
    private val onFallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (value > 0L) {
            onValue(value)
        } else if (fallback) {
            onFallback()
        }
    }
}
