/*
 * Shared no-op callback that accepts a String and ignores it.
 */
package app.bookmarks

object NonNullStringLambda : (String) -> Unit {
    override fun invoke(p1: String) {
    }
}
