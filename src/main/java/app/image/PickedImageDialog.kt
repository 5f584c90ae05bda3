package app.image

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.media.editor.MediaEditorScreen
import app.media.editor.MediaType

/**
 * A full-screen dialog over a picked image: the media editor with the square (profile) crop.
 * [onConfirm] gets the edited image, [onDismiss] runs on close or back.
 */
@Composable
fun PickedImageDialog(uri: Uri, onConfirm: (Uri) -> Unit, onDismiss: () -> Unit) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        MediaEditorScreen(uri, onConfirm, onDismiss, MediaType.Profile)
    }
}
