package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.PhysicalBubbleRow

/**
 * Holds one of two composable calls with its arguments: kind 0 for TallarelTextButton with text, kind 1 for
 * PhysicalBubbleRow with a modifier.
 */
class ComposableWrapper {
    val kind: Int
    val target: Any
    val enabled: Boolean
    val action: Function<Unit>
    val changedFlags: Int
    val defaultFlags: Int

    constructor(text: String, enabled: Boolean, onClick: () -> Unit, changedFlags: Int, defaultFlags: Int) {
        kind = 0
        target = text
        this.enabled = enabled
        action = onClick
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(enabled: Boolean, modifier: Modifier, content: @Composable () -> Unit, changedFlags: Int, defaultFlags: Int) {
        kind = 1
        this.enabled = enabled
        target = modifier
        action = content
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    // Runs the wrapped composable again with the arguments it was created with
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        // kind is set only by the constructors, each paired with matching target and action types,
        // so these casts always match.
        when (kind) {
            0 -> TallarelTextButton(target as String, enabled, action as () -> Unit)
            else -> PhysicalBubbleRow(enabled, target as Modifier, action as @Composable () -> Unit)
        }
    }
}
