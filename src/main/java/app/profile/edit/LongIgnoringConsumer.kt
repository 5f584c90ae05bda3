/*
 * Long callback that ignores every value it receives.
 */
package app.profile.edit

object LongIgnoringConsumer : (Long) -> Unit {
    override fun invoke(p1: Long) {
    }
}
