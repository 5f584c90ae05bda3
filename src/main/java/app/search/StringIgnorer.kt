package app.search

/**
 * Singleton no-op for callbacks whose String argument is not needed.
 */
object StringIgnorer : (String) -> Unit {
    override fun invoke(it: String) {
        // Intentionally does nothing.
    }
}
