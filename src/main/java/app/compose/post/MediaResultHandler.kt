/*
 * Takes one picked URI and appends it to the shared selection when there is still room.
 */
package app.compose.post

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import ui.components.showMessage

class MediaResultHandler(
    private val selectedUris: SnapshotStateList<Uri>,
    private val maxCount: Int,
    private val limitMessage: String,
    private val errorState: MutableState<String?>,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // A null result changes no state.
        if (uri == null) return

        if (selectedUris.size >= maxCount) {
            showMessage(limitMessage)
            return
        }

        // The error is cleared only on a successful add; a full list keeps any earlier error.
        errorState.value = null
        selectedUris.add(uri)
    }
}
