package app.chat

/**
 * Empty no-argument callback. Invoking it has no effect.
 */
class NoOpAction : () -> Unit {
    override fun invoke() {}
}
