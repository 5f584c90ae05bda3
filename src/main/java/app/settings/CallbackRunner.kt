/*
 * Adapts a holder's optional callback into a plain no-argument function.
 */
package app.settings

class CallbackRunner(
    private val owner: CallbackHolder,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (this.index) {
            0 -> runCallback()
            else -> runCallback()
        }
    }

    private fun runCallback() {
        // Read at call time; a null callback is skipped.
        owner.callback?.invoke()
    }
}
