package ui.components

/** کال‌بک بی‌اثر با یک آرگومان String. */
object NoOpStringAction : (String) -> Unit {
    /**
     * Ignores the text, so calling this has no effect.
     */
    override fun invoke(text: String) {
    }
}
