package ui.components

/**
 * Shows [urls] starting at the tapped URL, or at the first one when the tapped URL isn't in the list.
 */
internal class UrlIndexSelector(
    private val owner: PageHolder,
    private val urls: List<String>,
) : (String) -> Unit {
    override fun invoke(selectedUrl: String) {
        // indexOf gives -1 for a missing URL; coercing to 0 starts at the first.
        val index = urls.indexOf(selectedUrl).coerceAtLeast(0)
        owner.showUrls(urls, index)
    }
}
