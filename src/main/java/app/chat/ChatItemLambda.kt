/*
 * Holds a recorder, an enabled flag, an elevation and content, and renders them through
 * VideoNoteOverlay when invoked.
 */
package app.chat

import androidx.compose.runtime.Composable

class ChatItemLambda(
    private val item: RoundVideoRecorder,
    private val enabled: Boolean,
    private val elevation: Float,
    private val content: () -> Unit
) {
    @Composable
    operator fun invoke() {
        VideoNoteOverlay(item, enabled, elevation, content)
    }
}
