package ui.components

import androidx.compose.runtime.MutableState
import api.ApiClient
import app.config.AudioProcessor

// Loads the preview for a link once, stores it in the shared cache and publishes it to the state.
class PostLoader(
    private val postUrl: String,
    private val preview: MutableState<ChatMessage?>
) {
    private val readerModeCache = ChatMessageFragment.cache

    suspend operator fun invoke() {
        // Returns early when a preview is already set, so an existing preview is never fetched
        // again.
        if (preview.value != null) return
        val result = runCatching { ApiClient.fetchLinkPreview(postUrl) }.getOrNull() ?: return
        if (result.optBoolean("error", false)) return
        val title = result.optString("title")
        // A result is kept if either its title or its url is non-blank.
        if (title.isBlank()) {
            val url = result.optString("url")
            if (url.isBlank()) return
        }
        val msg = AudioProcessor.parseLinkObject(result)
        // Clears the whole shared cache once it holds more than 200 entries, which bounds its
        // size.
        if (readerModeCache.size > 200) readerModeCache.clear()
        readerModeCache[postUrl] = msg
        preview.value = msg
    }
}
