/*
 * Wraps a string callback as a no-argument action; every kind passes text unchanged, so kind does
 * not alter the result.
 */
package ui.components

class TextCallbackAction(private val callback: (String) -> Unit, private val text: String, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val message = text

                callback(message)
            }

            else -> callback(text)
        }
    }
}
