/*
 * Takes a string and returns without using it, an empty handler.
 */
package app.assistant

object StringCheckLambdaBase : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
