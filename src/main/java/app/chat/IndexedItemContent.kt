/*
 * Adapts a list and an item lambda into an index-based lookup callback.
 */
package app.chat

class IndexedItemContent(
    private val items: List<Any>,
    private val mode: Int,
    private val itemContent: (Int, Any) -> Any,
) : (Int) -> Any {
    override operator fun invoke(index: Int) =
        itemContent(index, items[index])
}
