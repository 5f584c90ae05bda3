package ui.components

import androidx.compose.runtime.mutableStateOf

class PageHolder {
    val page = mutableStateOf<ContentState?>(null)

    fun showUrls(urls: List<String>, index: Int) {
        // Trimmed, non-empty urls, at most four of them.
        val cleaned = urls.map { it.trim() }.filter { it.isNotEmpty() }.distinct().take(4)
        // Needed because on an empty list lastIndex is -1 and coerceIn(0, -1) would throw.
        if (cleaned.isEmpty()) return
        // An out-of-range index is clamped, e.g. index 7 with three urls becomes 2.
        val safeIndex = index.coerceIn(0, cleaned.lastIndex)
        page.value = ContentState(cleaned[safeIndex], group = cleaned, index = safeIndex)
    }

    fun showUrl(url: String, mimeType: String?) {
        if (url.isBlank()) return
        page.value = ContentState(url = url, mimeType = mimeType)
    }
}
