/*
 * Shared stateless callback that does nothing when invoked.
 */
package auth

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
