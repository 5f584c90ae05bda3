/*
 * Shared zero-argument callback whose invocation does nothing and returns Unit.
 */
package ui.components

object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
