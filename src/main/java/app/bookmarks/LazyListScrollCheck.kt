/*
 * Evaluates one scroll condition on a LazyListState, chosen by the fixed kind, through a
 * no-argument lambda; kinds 6 and 10 return an Int and every other kind returns a Boolean.
 */
package app.bookmarks

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState

/** Conditions de scroll selon [kind] : 6 et 10 renvoient un nombre, les autres un booléen. */
class LazyListScrollCheck(
    val listState: LazyListState,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        6, 10 -> checkIndex()
        else -> checkBoolean()
    }

    private fun lastVisibleItem(): LazyListItemInfo? =
        listState.layoutInfo.visibleItemsInfo.lastOrNull()

    /**
     * Kind 6 and kind 10 never reach this method; any other unlisted kind, such as 11 or a
     * negative value, falls to the last branch, which is true once the list has scrolled past the
     * first item or more than 180 px into it.
     */
    private fun checkBoolean(): Boolean = when (kind) {
        0 -> {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = lastVisibleItem()?.index ?: 0
            // With 20 items this is true from index 16 on; before any layout the total is 0, so
            // the result is false.
            layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 4
        }

        1 -> {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = lastVisibleItem()?.index ?: -1
            // This uses a twelve-item lead, so with 30 items any index from 18 counts.
            layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 12
        }

        // This is true only at the very top, with the first item not scrolled at all.
        2 -> listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        3 -> listState.firstVisibleItemIndex <= 4 && listState.layoutInfo.totalItemsCount > 0
        4 -> listState.canScrollForward
        5 -> {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = lastVisibleItem()
            lastVisibleItem != null && lastVisibleItem.index < layoutInfo.totalItemsCount - 2
        }

        // There is no empty check here: with no items the index defaults to 0, and 0 >= -6 is
        // true.
        7 -> (lastVisibleItem()?.index ?: 0) >= listState.layoutInfo.totalItemsCount - 6
        8 -> {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = lastVisibleItem()?.index ?: -1
            layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 5
        }

        9 -> {
            val layoutInfo = listState.layoutInfo
            val lastVisibleIndex = lastVisibleItem()?.index ?: 0
            layoutInfo.totalItemsCount > 0 && lastVisibleIndex >= layoutInfo.totalItemsCount - 4
        }

        else -> listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 180
    }

    /**
     * Kind 6 gives the total item count, and kind 10 gives the last visible index, or -1 when
     * nothing is laid out.
     */
    private fun checkIndex(): Int = when (kind) {
        6 -> listState.layoutInfo.totalItemsCount
        else -> lastVisibleItem()?.index ?: -1
    }
}
