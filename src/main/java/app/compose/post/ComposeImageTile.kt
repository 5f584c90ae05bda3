/*
 * Shows one picked image as a 72 dp cropped thumbnail with rounded corners, with a ✕ in its
 * top-end corner that calls onRemove when tapped.
 */
package app.compose.post

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import coil.compose.AsyncImage

/** A picked image of the post being written, with a ✕ that takes it off ([onRemove]). */
@Composable
fun composeImageTile(uri: Uri, modifier: Modifier, onRemove: () -> Unit) {
    Box {
        // The caller's modifier goes on the image only, ahead of the fixed size and clip, so it
        // does not move the ✕.
        AsyncImage(
            model = uri,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifier.size(72.dp).clip(RoundedCornerShape(10.dp)),
        )
        // Drawn after the image inside the Box, so it sits on top; padding comes after clickable,
        // so the touch area includes it.
        Text(
            "✕",
            color = LocalAppColors.current.textPrimary,
            modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = onRemove).padding(4.dp),
        )
    }
}
