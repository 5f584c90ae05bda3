/*
 * Empty () -> Unit object; invoking it changes nothing.
 */
package app.profile.edit

object NoOpAction3 : () -> Unit {
    override fun invoke() {
    }
}
