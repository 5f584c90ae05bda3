/*
 * Another do-nothing () -> Unit singleton; its invoke returns immediately.
 */
package app.profile.edit

object NoOpAction5 : () -> Unit {
    override fun invoke() {
    }
}
