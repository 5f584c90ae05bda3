/*
 * Defers drawing an image grid: idx 0 draws postImageGrid with the list cast to strings, and any
 * other idx hands the untyped list to composeImageGrid.
 */
package ui.components

import androidx.compose.runtime.Composable
import ui.gallery.composeImageGrid

class ListComposableLambda {
    val images: List<*>
    val changedFlags: Int
    val idx: Int
    val onImageClick: (Any) -> Unit

    constructor(changedFlags: Int, idx: Int, images: List<*>, onImageClick: (Any) -> Unit) {
        this.idx = idx
        this.images = images
        this.onImageClick = onImageClick
        this.changedFlags = changedFlags
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (this.idx) {
            // The cast is unchecked, so an element that is not a String fails only where
            // postImageGrid reads it.
            0 -> postImageGrid(this.images as List<String>, this.onImageClick)
            else -> composeImageGrid(this.images, this.onImageClick)
        }
    }
}
