/*
 * Fills a lazy list with an optional header item, built by StickerItemContent from the expanded
 * state and showFooter. After it comes one item per sticker pack in items, each keyed by pack id
 * and drawn by StickerItemContent2 with the shared selection state.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import api.StickerPack
import app.theme.ExtendedColors

internal class LazyRowContent(
    private val showHeader: Boolean,
    private val colors: ExtendedColors,
    private val expanded: MutableState<Boolean>,
    private val showFooter: Boolean,
    private val items: MutableState<List<StickerPack>>,
    private val listContent: StickerPack?,
    private val selection: MutableState<StickerPack?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        if (showHeader) {
            lazyListScope.item {
                StickerItemContent(
                    expanded,
                    colors,
                    showFooter
                )(this)
            }
        }

        // Pack ids serve as item keys, so they must be unique within the list.
        lazyListScope.items(
            count = items.value.size,
            key = { index -> items.value[index].id }
        ) { index ->
            StickerItemContent2(listContent, colors, items, selection)(this, index)
        }
    }
}
