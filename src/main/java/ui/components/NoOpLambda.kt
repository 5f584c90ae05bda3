/*
 * Singleton () -> Unit that ignores every call, so one instance serves all callers.
 */
package ui.components

object NoOpLambda : () -> Unit {
    override fun invoke() = Unit
}
