/*
 * A no-op handler that accepts a Long and discards it.
 */
package app.profile.edit

object LongIgnoringLambda : (Long) -> Unit {
    override fun invoke(value: Long) {
    }
}
