/*
 * Lazy-list item content that draws the session at the given index with the shared highlighted
 * flag and a null click handler.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LazyItemsContent(
    private val items: List<Session>,
    private val highlighted: Boolean
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        SessionItem(items[index], highlighted, null)
    }
}
