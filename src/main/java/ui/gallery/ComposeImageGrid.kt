package ui.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import ui.components.getSafeURL

/**
 * Up to four images, one full-width or two to a row; a tap hands the tapped item (a url string, a
 * Uri or a File) to [onImageClick]. Url strings are loaded through the backend address.
 */
@Composable
fun composeImageGrid(images: List<*>, onImageClick: (Any) -> Unit) {
    val shown = images.filterNotNull().take(4)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        shown.chunked(2).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                row.forEach { image ->
                    AsyncImage(
                        model = if (image is String) image.getSafeURL() else image,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .weight(1f)
                            .height(if (shown.size == 1) 220.dp else 140.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onImageClick(image) },
                    )
                }
            }
        }
    }
}
