/*
 * Holds the current media viewer request as Compose state, replaced by a gallery or single-url
 * request, while blank input keeps the previous request.
 */
package ui.components

import androidx.compose.runtime.mutableStateOf

class PageHolder {
    val request = mutableStateOf<MediaViewerRequest?>(null)

    fun showUrls(urls: List<String>, index: Int) {
        // Trimmed, non-empty urls, at most four of them.
        val cleaned = urls.map { it.trim() }.filter { it.isNotEmpty() }.distinct().take(4)
        if (cleaned.isEmpty()) return
        // The early return keeps lastIndex at 0 or more; with three urls, index 7 becomes 2.
        val safeIndex = index.coerceIn(0, cleaned.lastIndex)
        request.value = MediaViewerRequest(cleaned[safeIndex], null, cleaned, safeIndex, 0)
    }

    fun showUrl(url: String, mimeType: String?) {
        if (url.isBlank()) return
        request.value = MediaViewerRequest(url, mimeType, emptyList<String>(), 0, 0)
    }
}
