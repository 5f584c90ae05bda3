/*
 * Renders either the sheet or the text-size dialog from one stored flag and content callback,
 * chosen by `kind`.
 */
package ui.components

import androidx.compose.runtime.Composable
import app.settings.textSizeDialog

private class BranchComposable(private val flag: Boolean, private val content: () -> Unit, private val kind: Int) {
    @Composable
    operator fun invoke() {
        // Only kind 0 selects the sheet; every other value falls through to the dialog.
        when (kind) {
            0 -> showSheet(flag, content)
            else -> textSizeDialog(flag, content)
        }
    }
}
