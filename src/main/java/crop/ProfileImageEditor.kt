/*
 * The crop entry used by the sign-up screen: the media editor under the names its callers import
 * (crop.ProfileImageEditor with a crop.CropMode). CropMode is the editor's MediaType, so
 * CropMode.Profile gives the square crop with the round guide.
 */
package crop

import android.net.Uri
import androidx.compose.runtime.Composable
import app.media.editor.MediaEditorScreen
import app.media.editor.MediaType

typealias CropMode = MediaType

@Composable
fun ProfileImageEditor(uri: Uri, onDone: (Uri) -> Unit, onCancel: () -> Unit, mode: CropMode) {
    MediaEditorScreen(uri, onDone, onCancel, mode)
}
