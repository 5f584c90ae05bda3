/*
 * Shared no-op callback that accepts a Long and ignores it.
 */
package app.bookmarks

object LongToUnitLambda : (Long) -> Unit {
    override fun invoke(p1: Long) {
    }
}
