/*
 * Shows CreateConversationSheet, using enabled as its visibility, onClick as its dismiss callback
 * and content as its opened callback; every kind value takes the same branch.
 */
package app.chat

import androidx.compose.runtime.Composable

private class ComposableRerunBlock(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val content: (Any?) -> Unit,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            else -> CreateConversationSheet(
                visible = enabled,
                onDismiss = onClick,
                onOpened = content,
            )
        }
    }
}
