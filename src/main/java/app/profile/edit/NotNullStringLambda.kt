/*
 * A no-op handler that accepts a String and discards it.
 */
package app.profile.edit

object NotNullStringLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
