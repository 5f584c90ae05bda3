/*
 * A shared callback that takes a Long and does nothing.
 */
package ui.components

object LongIgnoringCallback : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
