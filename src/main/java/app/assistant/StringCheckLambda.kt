/*
 * Ignores the string passed to it, acting as a do-nothing callback.
 */
package app.assistant

object StringCheckLambda : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
