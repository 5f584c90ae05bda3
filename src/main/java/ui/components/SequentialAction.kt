/*
 * Joins two callbacks into one function value that runs them in order.
 */
package ui.components

class SequentialAction(
    private val first: () -> Unit,
    private val second: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // If first throws, second never runs.
        first()
        second()
    }
}
