package ui.components

import androidx.compose.runtime.Composable
import ui.gallery.composeImageGrid

/** The images of a post; a tap hands the tapped url to [selector] (e.g. a [UrlIndexSelector]). */
@Composable
fun postImageGrid(mediaUrls: List<String>, selector: (String) -> Unit) {
    composeImageGrid(mediaUrls) { selector(it as String) }
}
