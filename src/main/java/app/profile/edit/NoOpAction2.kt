/*
 * Parameterless action whose invoke body is empty, so calling it has no effect.
 */
package app.profile.edit

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
