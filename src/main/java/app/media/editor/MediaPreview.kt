package app.media.editor

import android.net.Uri
import androidx.compose.runtime.Composable

// Re-runs VideoEditorScreen with the arguments it was first composed with.
private class MediaPreviewRestarter(
    private val uri: Uri,
    private val onResult: (Uri) -> Unit,
    private val onClose: () -> Unit,
    private val duration: Long,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        VideoEditorScreen(uri, onResult, onClose, duration)
    }
}
