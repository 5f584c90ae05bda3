/*
 * Acts as the content lambda of a lazy grid, giving one square cell to each sticker path in a
 * pack. Tapping a cell first stores its path in the shared selection state and then hands it to
 * the content callback, so the callback already sees the new selection. Each cell shows the path
 * as text, at full opacity when the pack has a remote entry for it and at half opacity otherwise.
 */
package app.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextOverflow
import api.StickerPack

class LazyGridItemsBuilder(
    private val pack: StickerPack,
    private val content: (String) -> Unit,
    private val state: MutableState<String?>,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        val paths = pack.stickerPaths
        // Paths serve as item keys, so they must be unique within a pack, or the lazy grid fails
        // on duplicate keys.
        scope.items(
            paths,
            key = { it },
            contentType = { "sticker" },
        ) { path ->
            Box(
                Modifier
                    .aspectRatio(1f)
                    .clickable {
                        state.value = path
                        content(path)
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    path,
                    Modifier.alpha(if (pack.remote[path] != null) 1f else 0.5f),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
