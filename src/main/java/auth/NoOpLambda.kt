/*
 * A shared function object whose call does nothing, for callbacks that need no action.
 */
package auth

object chase : () -> Unit {
    override fun invoke() = Unit
}
