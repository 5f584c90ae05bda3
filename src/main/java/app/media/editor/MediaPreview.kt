package app.media.editor

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Re-runs MediaPreview with the arguments it was first composed with.
private class MediaPreviewRestarter(
    private val uri: Uri,
    private val onResult: (Any?) -> Unit,
    private val onClose: () -> Unit,
    private val duration: Long,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * The incoming flags are ignored; the flags stored from the first composition are reused.
     */
    override fun invoke(composer: Composer, ignored: Int) {
        // Setting bit 1 makes the restarted call count as forced rather than skippable.
        MediaPreview(uri, onResult, onClose, duration, composer, updateChangedFlags(changed or 1), defaults)
    }
}
