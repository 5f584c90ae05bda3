/*
 * A (Long) -> Unit callback that ignores its argument and does nothing.
 */
package app.post.ui

private object LongSink : (Long) -> Unit {
    override fun invoke(it: Long) = Unit
}
