package app.assistant

import api.ApiClient
import app.feed.FeedItem
import org.json.JSONObject

class FetchSettingsCoroutine(private val item: FeedItem) {
    // Failures are swallowed; the response is not used further.
    suspend fun run() {
        // Sends the item to toggleFavorite. A failed JSONObject cast is caught too.
        runCatching { ApiClient.instance.toggleFavorite(item) as JSONObject }
    }
}
