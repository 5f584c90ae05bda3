/*
 * Draws one tile of a sticker pack picker in a lazy list. The pack at idx shows its first sticker
 * image, or the first letter of its name, and tapping the tile stores the pack in selection.
 */
package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import api.StickerPack
import app.image.AsyncImageView
import app.theme.ExtendedColors
import androidx.compose.ui.draw.clip

class StickerItemContent2(
  private val sticker: StickerPack?,
  private val theme: ExtendedColors,
  private val stickers: MutableState<List<StickerPack>>,
  private val selection: MutableState<StickerPack?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, idx: Int) {
        // idx must lie within the current list, or this indexing throws.
        val tile = stickers.value[idx]
        // Ids are compared rather than instances, so a reloaded pack with the same id stays
        // highlighted. The highlight follows the sticker given at construction, not selection.
        val selected = tile.id == sticker?.id
        // Clip comes before background and clickable, so the tinted fill and the press ripple stay
        // inside the 10 dp rounded corners; the border reuses the same shape.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(
                    RoundedCornerShape(10f.dp),
                )
                .background(if (selected) theme.accent.copy(0.14f) else Color.Transparent)
                .then(
                    if (selected) Modifier.border(1.5f.dp, theme.accent, RoundedCornerShape(10f.dp)) else Modifier,
                )
                .clickable { selection.value = tile },
            contentAlignment = Alignment.Center,
        ) {
            // Only the first sticker path is used; with no path, an empty name yields an empty
            // label.
            val path = tile.stickerPaths.firstOrNull()
            if (path != null) AsyncImageView(toImageSource(path), tile.name, Modifier.size(32f.dp), contentScale = ContentScale.Fit)
            else Text(tile.name.take(1), color = theme.border, style = MaterialTheme.typography.labelMedium)
        }
    }
}
