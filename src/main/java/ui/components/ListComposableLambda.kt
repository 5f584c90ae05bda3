package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import ui.gallery.composeImageGrid
import kotlin.jvm.internal.Lambda

/**
 * idx 0 renders with postImageGrid and any other value with composeImageGrid. Both get the same
 * images and click handler.
 */
class ListComposableLambda : Lambda<Unit>, (Composer, Int) -> Unit {
    val images: List<*>
    val changedFlags: Int
    val idx: Int
    val onImageClick: (Any) -> Unit

    constructor(changedFlags: Int, idx: Int, images: List<*>, onImageClick: (Any) -> Unit) : super(2) {
        this.idx = idx
        this.images = images
        this.onImageClick = onImageClick
        this.changedFlags = changedFlags
    }

    override fun invoke(composer: Composer, i: Int) {
        when (this.idx) {
            // "or 1" forces the restarted grid call to recompose.
            0 -> postImageGrid(this.images, this.onImageClick, composer, updateChangedFlags(this.changedFlags or 1))
            else -> composeImageGrid(this.images, this.onImageClick, composer, updateChangedFlags(this.changedFlags or 1))
        }
    }
}
