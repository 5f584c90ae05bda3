package app.media

import android.net.Uri
import androidx.compose.runtime.Composable
import app.image.PickedImageDialog

/** The crop dialog for a picked photo (group photos): the picked-image dialog under this name. */
@Composable
fun photoCropDialog(uri: Uri, onConfirm: (Uri) -> Unit, onDismiss: () -> Unit) {
    PickedImageDialog(uri, onConfirm, onDismiss)
}
