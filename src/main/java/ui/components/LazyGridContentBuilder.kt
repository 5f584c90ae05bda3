/*
 * Grid content lambda that registers one cell per entry of items, builds keys and content types
 * through EmojiJoinFormatter mappers and renders cells with GridItemContent.
 */
package ui.components

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import app.image.EmojiJoinFormatter
import app.theme.ExtendedColors

private class LazyGridContentBuilder(
  private val items: List<Any>,
  private val pickedState: MutableState<Any?>,
  private val handler: ExtendedColors,
) : Function1<LazyGridScope, Unit> {
  override fun invoke(scope: LazyGridScope) {
    // One items list feeds the count, key, type and content, so all four stay aligned by index.
    scope.items(
      count = items.size,
      key = ListIndexMapper(0, items, EmojiJoinFormatter.keyMapper),
      contentType = ListIndexMapper(1, items, EmojiJoinFormatter.typeMapper),
      itemContent = GridItemContent(items, pickedState, handler, 0),
    )
  }
}
