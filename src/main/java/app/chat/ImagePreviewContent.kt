/*
 * Shows an image preview in a fixed 96 dp square, loading the url through toImageSource and
 * AsyncImageView.
 */
package app.chat

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.image.AsyncImageView

@Composable
private fun ImagePreviewContent(imageUrl: String) {
    // ContentScale.Fit keeps the whole image visible inside the square without cropping it.
    AsyncImageView(
        model = toImageSource(imageUrl),
        contentDescription = null,
        modifier = Modifier.size(96.dp),
        contentScale = ContentScale.Fit,
    )
}
