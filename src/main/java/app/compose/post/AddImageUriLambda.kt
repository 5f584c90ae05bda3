/*
 * Adds a cropped image URI to the shared list only while it holds fewer than maxCount entries;
 * extra URIs are dropped silently.
 */
package app.compose.post

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class AddImageUriLambda(
    private val uris: SnapshotStateList<Uri>,
    private val maxCount: Int,
    private val state: MutableState<List<Uri>>
) : (Uri) -> Unit {
    override fun invoke(cropped: Uri) {
        if (uris.size < maxCount) uris.add(cropped)
        // This runs even when the add was skipped, so state is reassigned a copy of its own
        // current list.
        state.value = state.value.toList()
    }
}
