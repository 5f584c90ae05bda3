/*
 * Adds one lazy-list item per FilterPreset, each a clickable column with a 64 dp thumbnail tinted
 * by that preset's color matrix and a label beneath it. Selection is shared state: the entry whose
 * index equals selectedIndex gets an overlayColor border and label, and the rest get a transparent
 * border and a white label. Clicks go to an IntStateOrRegexAction built from the index,
 * selectedIndex and scale, remembered per index.
 */
package app.media.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

class ItemsRowContent(
    private val items: List<FilterPreset>,
    private val selectedIndex: MutableIntState,
    private val scale: MutableFloatState,
    private val useAltLabel: Boolean,
    private val thumbnail: ImageBitmap?
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Each item reads selectedIndex.intValue, so the items recompose when the selection
        // changes and the highlight follows it.
        scope.itemsIndexed(items) { index, item ->
            Column(
                modifier = Modifier.clickable(onClick = remember(index) { IntStateOrRegexAction(index, selectedIndex, scale) }),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The clip and the border below use the same 10 dp rounded shape, so the highlight
                // follows the thumbnail's corners.
                val modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp))
                Box(
                    modifier = modifier.then(
                        Modifier.border(
                            width = 2.dp,
                            color = if (selectedIndex.intValue == index) overlayColor else Color.Transparent,
                            shape = RoundedCornerShape(10.dp)
                        )
                    )
                ) {
                    // With no thumbnail the box stays empty but still shows the selection border.
                    if (thumbnail != null) {
                        // The cast requires item.matrix() to return an
                        // android.graphics.ColorMatrix. Its float array builds a Compose
                        // ColorMatrix, so each preset previews its own color effect on the same
                        // thumbnail.
                        Image(
                            bitmap = thumbnail,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                            colorFilter = ColorFilter.colorMatrix(ColorMatrix((item.matrix() as android.graphics.ColorMatrix).array))
                        )
                    }
                }

                Spacer(Modifier.height(4.dp))
                Text(
                    text = if (useAltLabel) item.faName else item.enName,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (selectedIndex.intValue == index) overlayColor else Color.White
                )
            }
        }
    }
}
