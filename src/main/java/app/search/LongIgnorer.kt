package app.search

/**
 * Shared singleton no-op for any place needing a (Long) -> Unit callback.
 */
object LongIgnorer : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Intentionally does nothing.
    }
}
