package app.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.OfflineCache
import api.SponsoredAd
import app.model.Post
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * State of one feed page ("for you" when live is false, "following" when true). The like and
 * bookmark sets and counts are keyed by item id; seq rises on every in-place change of an item.
 */
data class FeedState(
    val items: List<Post> = emptyList(),
    val live: Boolean = false,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val loadMoreFailed: Boolean = false,
    val error: String? = null,
    val ads: List<SponsoredAd> = emptyList(),
    val cachedAds: List<SponsoredAd> = emptyList(),
    val cursor: Long = 0L,
    val isEndReached: Boolean = false,
    val loadedFirstPage: Boolean = false,
    val seq: Int = 0,
    val likedIds: Set<Long> = emptySet(),
    val likeCounts: Map<Long, Int> = emptyMap(),
    val likePending: Set<Long> = emptySet(),
    val recent: List<Post> = emptyList(),
) {
    val posts: List<Post> get() = items
    val newPosts: List<Post> get() = recent
    val nextCursor: Long get() = cursor
    val endReached: Boolean get() = isEndReached
    /** The feed mode flag getFeed takes (true for the following feed). */
    val loaded: Boolean get() = live
}

/** One feed page's items: the first load, pull-to-refresh, paging, likes, bookmarks, new posts. */
class FeedViewModel(following: Boolean) : ViewModel() {
    val uiState = MutableStateFlow(FeedState(live = following))

    /** True while a check for new posts runs. */
    var started = false

    private var polling = false

    init {
        viewModelScope.launch { collectFeedCache(this@FeedViewModel) }
    }

    /** Reloads the first page: a full load when isRefresh is false, the pull indicator otherwise. */
    fun fetchPage(isRefresh: Boolean) {
        viewModelScope.launch { refreshFeed(this@FeedViewModel, isFirstLoad = !isRefresh) }
    }

    fun loadIfEmpty() {
        val s = uiState.value
        if (s.items.isEmpty() && !s.isLoading) fetchPage(isRefresh = false)
        if (!polling) {
            polling = true
            viewModelScope.launch {
                while (true) {
                    delay(NEW_POSTS_INTERVAL_MS)
                    checkNewPosts()
                }
            }
        }
    }

    /** Loads the page after the cursor and appends it; a failure shows the footer's retry. */
    fun loadNextPage() {
        val s = uiState.value
        if (s.isLoadingMore || s.isEndReached && s.items.isNotEmpty()) return
        uiState.value = s.copy(isLoadingMore = true, loadMoreFailed = false)
        viewModelScope.launch {
            val cursor = s.cursor
            runCatching { ApiClient.getFeed(cursor, s.live) }.onSuccess { page ->
                val now = uiState.value
                if (!page.fromNetwork) {
                    uiState.value = now.copy(isLoadingMore = false, loadMoreFailed = true)
                    return@onSuccess
                }
                val known = now.items.mapTo(HashSet()) { it.id }
                val added = page.items.filter { it.id !in known && !OfflineCache.isEvicted(it.id) }
                uiState.value = now.copy(
                    items = now.items + added,
                    isLoadingMore = false,
                    error = null,
                    cursor = page.nextItemId,
                    isEndReached = page.nextItemId == 0L || page.nextItemId == cursor,
                    seq = now.seq + 1,
                    likedIds = now.likedIds + added.filter { it.isMyLike }.map { it.id },
                    likeCounts = now.likeCounts + added.associate { it.id to it.likesCount },
                    likePending = now.likePending + added.filter { it.isLikePending }.map { it.id },
                )
            }.onFailure {
                uiState.value = uiState.value.copy(isLoadingMore = false, loadMoreFailed = true)
            }
        }
    }

    /** Looks for posts newer than the top one; they wait in recent for the pill. */
    fun checkNewPosts() {
        if (started || uiState.value.items.isEmpty()) return
        started = true
        viewModelScope.launch { FeedLoadNewItemsJob(this@FeedViewModel) }
    }

    /** Puts the waiting posts on top of the list. */
    fun showNewPosts() {
        val s = uiState.value
        if (s.recent.isEmpty()) return
        val ids = s.recent.mapTo(HashSet()) { it.id }
        uiState.value = s.copy(
            items = s.recent.sortedByDescending { it.id } + s.items.filter { it.id !in ids },
            recent = emptyList(),
            seq = s.seq + 1,
            likedIds = s.likedIds + s.recent.filter { it.isMyLike }.map { it.id },
            likeCounts = s.likeCounts + s.recent.associate { it.id to it.likesCount },
        )
    }

    fun toggleLike(item: Post) {
        viewModelScope.launch { updateLikeCount(item, this@FeedViewModel) }
    }

    fun toggleBookmark(item: Post) {
        viewModelScope.launch { updateLikeSet(item, this@FeedViewModel) }
    }

    fun markViewed(item: Post) {
        viewModelScope.launch { runCatching { countItemView(item, this@FeedViewModel) } }
    }

    /** Drops the item from the list (hidden or deleted elsewhere). */
    fun removeItems(ids: Set<Long>) {
        val s = uiState.value
        if (s.items.none { it.id in ids } && s.recent.none { it.id in ids }) return
        uiState.value = s.copy(
            items = s.items.filter { it.id !in ids },
            recent = s.recent.filter { it.id !in ids },
            seq = s.seq + 1,
        )
    }

    // wave5-rest2
    /** Cleared once the list is scrolled off its first item (app.feed.StateEmitter). */
    private var flag = true

    fun setFlag(value: Boolean) {
        flag = value
    }

    /** Applies a like made elsewhere to the like set and count of the post. */
    fun onLikeEvent(event: LikeEvent) {
        val s = uiState.value
        uiState.value = s.copy(
            seq = s.seq + 1,
            likedIds = if (event.liked) s.likedIds + event.postId else s.likedIds - event.postId,
            likeCounts = s.likeCounts + (event.postId to event.likes),
        )
    }

    companion object {
        const val NEW_POSTS_INTERVAL_MS = 60_000L
    }
}
