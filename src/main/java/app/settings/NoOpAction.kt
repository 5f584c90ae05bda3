/*
 * Shared no-argument callback whose invocation has no effect.
 */
package app.settings

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
