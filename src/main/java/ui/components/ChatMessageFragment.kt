package ui.components

import androidx.compose.runtime.MutableState

/** Link previews loaded so far, by URL, and their loader ([PostLoader] bounds the cache). */
internal object ChatMessageFragment {
    val cache = HashMap<String, ChatMessage>()

    suspend fun loadChatPreview(url: String, preview: MutableState<ChatMessage?>) {
        PostLoader(url, preview)()
    }
}
