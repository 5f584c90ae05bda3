/*
 * Opens the system content picker to add media, unless the selection is already full. Mode 0 asks
 * for any image type and every other mode asks only for GIFs; both modes use the same limit check.
 */
package app.compose.post

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.snapshots.SnapshotStateList
import ui.components.showMessage

class MediaPickAction(
    private val selectedUris: SnapshotStateList<Uri>,
    private val maxCount: Int,
    private val limitMessage: String,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // With maxCount 4 and four URIs already selected, the picker is not launched and
                // limitMessage is shown instead.
                if (selectedUris.size >= maxCount) {
                    showMessage(limitMessage)
                } else {
                    launcher.launch("image/*")
                }
            }
            else -> {
                if (selectedUris.size >= maxCount) {
                    showMessage(limitMessage)
                } else {
                    launcher.launch("image/gif")
                }
            }
        }
    }
}
