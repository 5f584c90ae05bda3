package ui.components

import androidx.compose.runtime.Composable

private class PostShareSheetUpdate(
    private val postUrl: String,
    private val title: String,
    private val text: String,
    private val iconRes: Int,
    private val author: String,
    private val subtitle: String,
    private val onSelect: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Forwards every field to inputDialog unchanged. This class holds no other state.
        inputDialog(
            postUrl = postUrl,
            title = title,
            text = text,
            iconRes = iconRes,
            author = author,
            subtitle = subtitle,
            onSelect = onSelect,
            onDismiss = onDismiss
        )
    }
}
