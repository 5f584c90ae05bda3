package ui.components

/**
 * Empty parameterless callback: invoking it does nothing and returns Unit.
 * Used as a default passed to slots that demand a `() -> Unit` callback
 * when the caller has no use for the signal.
 */
internal object NoOpAction2 : () -> Unit {
    /**
     * As a singleton, every default shares one instance and compares equal.
     */
    override fun invoke(): Unit = Unit
}
