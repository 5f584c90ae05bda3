/*
 * A shared no-op callback that returns Unit when invoked.
 */
package app.chat

private object EmptyAction : () -> Unit {
    override operator fun invoke() = Unit
}
