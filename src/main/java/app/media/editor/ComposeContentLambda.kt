/*
 * Composable content that, when invoked, shows its label, enabled flag and click handler through
 * either Chip or Key, picked by kind.
 */
package app.media.editor

import androidx.compose.runtime.Composable
import app.settings.Key

class ComposeContentLambda(
    val label: String,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val kind: Int
) {
    @Composable
    operator fun invoke() {
        // Kind 1 uses Key, every other kind Chip.
        when (kind) {
            0 -> Chip(label, enabled, onClick)
            1 -> Key(label, enabled, onClick)
            else -> Chip(label, enabled, onClick)
        }
    }
}
