/*
 * Holds a title, a dismiss callback and a three-argument content callback and shows them as the
 * join conversation sheet.
 */
package app.chat

import androidx.compose.runtime.Composable

class RecomposeDelegate(
    private val title: String,
    private val onDismiss: Function0<Unit>,
    private val content: (Int, String, Int) -> Unit,
) {
    @Composable
    fun Content() {
        JoinConversationSheet(title, onDismiss, content)
    }
}
