package ui.components

import api.ApiClient
import org.json.JSONObject

/** Sends one poll vote (polls.vote); an error reply is a failure carrying the server's message. */
suspend fun sendPollVoteRequest(pollId: Long, choice: Int): Result<JSONObject> = runCatching {
    val o = ApiClient.callApi(
        "https://app.example/api/v2/method/polls.vote",
        mapOf("itemId" to pollId.toString(), "postId" to pollId.toString(), "choice" to choice.toString())
    )
    if (o.optBoolean("error", true)) throw IllegalStateException(o.optString("error_description"))
    o
}
