/*
 * Runs as a no-argument callback that passes first and second to target.showUrl.
 */
package ui.components

private class StringActionRunner(
    private val mode: Int,
    private val target: PageHolder,
    private val first: String,
    private val second: String,
) : () -> Unit {

    override fun invoke() {
        // Both branches make the same call, so mode has no effect.
        when (mode) {
            0 -> {
                target.showUrl(first, second)
            }

            else -> {
                target.showUrl(first, second)
            }

        }
    }
}
