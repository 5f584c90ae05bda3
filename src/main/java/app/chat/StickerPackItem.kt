package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import api.ServerPack
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import app.image.AsyncImageView
import app.theme.ExtendedColors

/**
 * The sticker's id is its text before '#'. When it equals selectedId, the tile
 * gets a 10% accent tint; otherwise it is transparent. index must be a valid position in
 * stickers.stickers.
 */
@Composable
private fun LazyGridItemScope.StickerPackItem(
    stickers: ServerPack,
    selectedId: String,
    palette: ExtendedColors,
    index: Int,
) {
    val s = stickers.stickers[index] as String; val id = s.substringBefore('#')
    Box(modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(12.dp)).background(if (id == selectedId) palette.accent.copy(alpha = 0.1f) else Color.Transparent).padding(5.dp), contentAlignment = Alignment.Center) {
        AsyncImageView(model = s, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
    }
}
