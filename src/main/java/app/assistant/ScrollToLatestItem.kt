/*
 * Animates the list to its last item, counting one extra row while the typing footer shows. For
 * example, 4 messages plus typing targets index 4, and a total of zero scrolls nowhere.
 */
package app.assistant

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ScrollToLatestItem(
  private val listState: LazyListState,
  private val itemsState: MutableState<List<AiMessage>>,
  private val footerVisible: MutableState<Boolean>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val totalItems = itemsState.getMessages().size + (if (footerVisible.isTyping()) 1 else 0)
    if (totalItems > 0) listState.animateScrollToItem(totalItems - 1)
  }
}
