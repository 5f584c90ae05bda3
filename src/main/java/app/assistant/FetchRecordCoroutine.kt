package app.assistant

import api.ApiClient
import app.feed.FeedItem
import org.json.JSONObject

class FetchRecordCoroutine(private val item: FeedItem) {
    // Failures are swallowed; the response is not used further.
    suspend fun run() {
        // A failed JSONObject cast is caught here too, like a call failure.
        runCatching { ApiClient.instance.fetchRecord(item.id) as JSONObject }
    }
}
