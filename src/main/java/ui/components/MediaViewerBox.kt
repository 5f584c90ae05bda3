/*
 * Layers a media viewer overlay for the given PageHolder over arbitrary composable content,
 * filling the available space.
 */
package ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class MediaViewerBox(private val content: @Composable () -> Unit, private val model: PageHolder) {
    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxSize()) {
            content()
            // Emitted after content, so the Box draws it on top.
            MediaViewerOverlay(model)
        }
    }
}
