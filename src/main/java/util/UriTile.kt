package util

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.post.composeImageTile

/** A picked image: a tap runs [onClick]; its ✕ hands the [uri] to [onRemove]. */
@Composable
fun uriTile(uri: Uri, onRemove: (Any?) -> Unit, onClick: () -> Unit) {
    composeImageTile(uri, Modifier.clickable(onClick = onClick)) { onRemove(uri) }
}
