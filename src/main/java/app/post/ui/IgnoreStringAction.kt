/*
 * A (String) -> Unit callback that ignores its argument and does nothing.
 */
package app.post.ui

private object IgnoreStringAction : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
