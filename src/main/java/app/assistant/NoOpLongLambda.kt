/*
 * Discards the Long it receives, serving as a do-nothing callback.
 */
package app.assistant

object NoOpLongLambda : (Long) -> Unit {
    override fun invoke(value: Long) {}
}
