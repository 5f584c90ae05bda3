/*
 * Sends a poll vote for one post. On success it writes the chosen option and the four counts into
 * the post, stores them in SharedStateStore under the post id, and calls onUpdated.
 */
package ui.components

import androidx.compose.runtime.MutableState
import app.model.Post as FeedItem
import api.ApiClient
import kotlinx.coroutines.CoroutineScope

class PollVoteCoroutine : suspend (CoroutineScope) -> Unit {
    val itemId: PollChoice
    val id: Long
    val item: FeedItem
    val onUpdated: (FeedItem) -> Unit
    val loading: MutableState<Boolean>

    constructor(id: Long, itemId: PollChoice, item: FeedItem, onUpdated: (FeedItem) -> Unit, loading: MutableState<Boolean>) {
        this.itemId = itemId
        this.id = id
        this.item = item
        this.onUpdated = onUpdated
        this.loading = loading
    }

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        this.loading.value = true
        
        // Both itemId and postId carry this.id, and choice carries the PollChoice index.
        val params = mapOf("itemId" to this.id.toString(), "postId" to this.id.toString(), "choice" to this.itemId.index.toString())
        
        val obj2 = ApiClient.callApi("https://app.example/api/v2/method/polls.vote", params)
        
        // Loading is lowered before the result is checked, so it also ends false on error
        // responses.
        this.loading.value = false
        
        // A response without an error flag counts as failed, because true is the fallback.
        if (!obj2.optBoolean("error", true)) {
            val content = obj2.optJSONObject("data") ?: obj2
            // The value of pollChoice is read first, then gp, and 0 is used when neither is
            // present.
            val choice = content.optInt("pollChoice", content.optInt("gp", 0))
            
            // Validation for range 1..4
            val validChoice = if (choice in 1..4) choice else null
            
            // For example, a choice of 0 or 7 fails the range check, and the PollChoice index is
            // used instead.
            val voteChoiceInt = validChoice ?: this.itemId.index
            
            this.item.polled = true
            this.item.pollChoice = voteChoiceInt
            // Each count keeps its current value when the response lacks it.
            this.item.c1 = content.optInt("c1", this.item.c1)
            this.item.c2 = content.optInt("c2", this.item.c2)
            this.item.c3 = content.optInt("c3", this.item.c3)
            this.item.c4 = content.optInt("c4", this.item.c4)
            
            SharedStateStore.sharedStateMap[this.id] = Vote(voteChoiceInt, this.item.c1, this.item.c2, this.item.c3, this.item.c4)
            
            this.onUpdated(this.item)
        }
    }
}
