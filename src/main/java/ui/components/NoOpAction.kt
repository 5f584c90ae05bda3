/*
 * A shared do-nothing callback for slots that require a no-argument function.
 */
package ui.components

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
