/*
 * Accepts a string and does nothing with it, as a placeholder callback.
 */
package app.assistant

object StringCheckLambdaAlt : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
