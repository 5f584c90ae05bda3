package ui.components

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.geometry.Offset

// Runs [action] for a tap offset (kinds 0, 1), a keyboard action (kinds 2, 3) or any other argument.
class KeyboardActionHandler(
    private val action: () -> Any?,
    private val kind: Int
) : (Any) -> Any? {

    override fun invoke(p1: Any): Any? {
        return when (kind) {
            0, 1 -> {
                // The cast throws ClassCastException for a non-Offset argument; the offset value
                // itself is never used.
                p1 as Offset
                action()
                Unit
            }
            2, 3 -> {
                // Goes through the scope overload, so kinds 2 and 3 always return Unit.
                invoke(p1 as KeyboardActionScope)
            }
            else -> action()
        }
    }

    fun invoke(scope: KeyboardActionScope) {
        action()
    }
}
