package app.media.editor

import androidx.compose.runtime.Composable
import app.settings.Key
import app.settings.chip

class ComposeContentLambda(
    val label: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val kind: Int
) {
    @Composable
    operator fun invoke() {
        // Kinds 0 and 1 use Chip and Key, and every other kind uses chip.
        when (kind) {
            0 -> Chip(label, enabled, onClick)
            1 -> Key(label, enabled, onClick)
            else -> chip(label, enabled, onClick)
        }
    }
}
