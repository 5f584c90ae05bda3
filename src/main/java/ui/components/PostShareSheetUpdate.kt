/*
 * Keeps the settings of a text input dialog and shows the dialog through inputDialog whenever it
 * is invoked in composition.
 */
package ui.components

import androidx.compose.runtime.Composable

private class PostShareSheetUpdate(
    private val title: String,
    private val hint: String,
    private val initialValue: String,
    private val maxLen: Int,
    private val confirmLabel: String,
    private val cancelLabel: String,
    private val onConfirm: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Every field is forwarded unchanged, so confirm and dismiss handling belong entirely to
        // onConfirm and onDismiss.
        inputDialog(
            title = title,
            hint = hint,
            initialValue = initialValue,
            maxLen = maxLen,
            confirmLabel = confirmLabel,
            cancelLabel = cancelLabel,
            onConfirm = onConfirm,
            onDismiss = onDismiss
        )
    }
}
