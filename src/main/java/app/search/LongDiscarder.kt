package app.search

/**
 * Another singleton no-op Long callback; calling it changes no state.
 */
object LongDiscarder : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Intentionally does nothing.
    }
}
