/*
 * Runs one of two actions on a feed item. idx 0 marks the item removed, evicts it from
 * OfflineCache and starts RemoveItemCoroutine. Other values flip the vote locally and launch
 * likeCountRequest with both the old and the new values.
 */
package ui.components

import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import api.OfflineCache
import app.i18n.AppSettings
import app.post.ui.likeCountRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda

/**
 * idx 0 deletes the item (see RemoveItemCoroutine). Any other idx toggles the vote optimistically, before the server
 * answers.
 */
class VoteToggleAction : Lambda<Unit>, () -> Unit {
    val idx: Int
    val item: FeedItem
    val scope: CoroutineScope
    /**
     * What feedService and errorStr hold depends on idx: Boolean flags for idx 0, and otherwise
     * maps from item id to voted state and to vote count.
     */
    val feedService: MutableState<Any?>
    val errorStr: MutableState<Any?>
    val onLoadComments: AppSettings

    constructor(item: FeedItem, scope: CoroutineScope, feedService: MutableState<Any?>, errorStr: MutableState<Any?>, onLoadComments: AppSettings, idx: Int) : super(0) {
        this.idx = idx
        this.item = item
        this.scope = scope
        this.feedService = feedService
        this.errorStr = errorStr
        this.onLoadComments = onLoadComments
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.idx) {
            0 -> {
                this.feedService.value = false
                var id = this.item.id
                this.errorStr.value = true
                OfflineCache.evictItem(id)
                // Inside launch, this refers to the new coroutine's CoroutineScope and not to this
                // action, so that scope is what RemoveItemCoroutine receives.
                this.scope.launch { RemoveItemCoroutine(this, id, errorStr as MutableState<Boolean>, onLoadComments).run() }
            }
            else -> {
                val controller = this.onLoadComments
                var id = this.item.id
                val votedMap = this.feedService.value as Map<Long, Boolean>
                val cachedVoted = votedMap[id]
                // A value already recorded in the map takes precedence over the item's own field,
                // so repeated invocations build on the last local state.
                val old = cachedVoted ?: this.item.voted
                val countMap = this.errorStr.value as Map<Long, Int>
                val cachedCount = countMap[id]
                val oldCount = cachedCount ?: this.item.voteCount
                
                val nextInv = old xor true
                // For example, voted with 3 gives unvoted with 2, unvoted with 3 gives voted with
                // 4, and voted with 0 stays at 0.
                val nextCount = if (old) maxOf(0, oldCount - 1) else oldCount + 1
                
                this.item.voted = nextInv
                this.item.voteCount = nextCount
                
                // New maps are built with this entry replaced and assigned back, so each
                // MutableState receives a new value.
                this.feedService.value = (this.feedService.value as Map<Long, Boolean>) + (id to nextInv)
                this.errorStr.value = (this.errorStr.value as Map<Long, Int>) + (id to nextCount)
                
                this.scope.launch { likeCountRequest(item, old, oldCount, id, nextCount, nextInv, feedService as MutableState<Map<Long, Boolean?>>, errorStr as MutableState<Map<Long, Int>>, controller) }
            }
        }
    }
}
