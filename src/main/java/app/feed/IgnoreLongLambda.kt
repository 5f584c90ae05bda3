/*
 * A stateless no-op (Long) -> Unit for places that require a callback.
 */
package app.feed

internal object IgnoreLongLambda : (Long) -> Unit {
    override fun invoke(it: Long) {}
}
