/*
 * Singleton no-argument action with an empty invoke, usable where a click handler is required.
 */
package app.profile.edit

object NoOpAction4 : () -> Unit {
    override fun invoke() {
    }
}
