/*
 * Zero-argument callback that does nothing when invoked.
 */
package app.profile.edit

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
