/*
 * Renders one gallery page as a full-size image scaled to fit its bounds, and forwards any tap on
 * the image to the shared onTap callback.
 */
package ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

@OptIn(ExperimentalFoundationApi::class)
class GalleryPageItem(
    private val pages: List<String>,
    private val onTap: () -> Unit
) {

    // Page content of the gallery's HorizontalPager
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {

        // page must be a valid index into pages, otherwise this lookup throws.
        val url = rememberMediaUrl(pages[page])

        AsyncImage(
            model = url,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(page) {
                    // Keying pointerInput on page restarts the tap detector whenever this slot
                    // shows a different page, so a stale handler is not kept.
                    detectTapGestures { onTap() }
                },
            contentDescription = null,
            contentScale = ContentScale.Fit
        )
    }
}
