/*
 * A callback that does nothing; INSTANCE provides one shared reusable instance.
 */
package app.chat

class NoOpAction : () -> Unit {
    override fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE = NoOpAction()
    }
}
