package app.feed

import api.ApiClient
import api.OfflineCache
import ir.tallarel.network.app.App

suspend fun refreshFeed(
    viewModel: FeedViewModel,
    isFirstLoad: Boolean,
) {
    // Either the state set or the item flag marking the item pending turns the toggle off.
    val state = viewModel.uiState
    // A first load shows the full loading state and later ones show the refresh indicator. Any
    // earlier error is cleared up front.
    state.value = state.value.copy(
        isLoading = isFirstLoad,
        isRefreshing = !isFirstLoad,
        error = null,
    )

    runCatching {
        val isPrivilegedUser = App.getInstance().hideAds == 1

        val apiResult = ApiClient.getFeed(0L, state.value.loaded)

        val fetchedItems = apiResult.items
        val wasFetchedFromNetwork = apiResult.fromNetwork

        val currentItems = state.value.items

        // A network result on a later load merges into a non-empty list: the
        // current items missing from the response, then the fresh ones, capped
        // at 300. A result not from the network keeps the current list, except
        // on a first load that still returned items.
        val items = if (wasFetchedFromNetwork && !isFirstLoad && currentItems.isNotEmpty()) {
            // The set makes id lookups constant-time. An item in both lists keeps only its fetched
            // copy, and takeLast trims from the front, so current items go first.
            val freshIds = fetchedItems.map { it.id }.toHashSet()
            (currentItems.filter { it.id !in freshIds } + fetchedItems).takeLast(300)
        } else if (!wasFetchedFromNetwork && (!isFirstLoad || fetchedItems.isEmpty())) {
            currentItems
        } else {
            fetchedItems
        }
        val fetchedAds = if (isPrivilegedUser) {
            emptyList()
        } else {
            // An ads failure only empties the ads and never fails the refresh.
            runCatching { ApiClient.getAds() }.getOrDefault(emptyList())
        }

        // Items found in the offline cache are hidden. The like sets below are built from the
        // visible items only.
        val visibleItems = items.filterNot { OfflineCache.isEvicted(it.id) }

        // Keep the cursor already in use when merging into a non-empty list;
        // otherwise take the server-provided cursor.
        val keepExistingCursor =
            wasFetchedFromNetwork && !isFirstLoad && currentItems.isNotEmpty() && state.value.cursor > 0L
        val nextCursor = when {
            !wasFetchedFromNetwork -> 0L
            keepExistingCursor -> state.value.cursor
            else -> apiResult.nextItemId
        }
        // A result that is not from the network never marks the end, even though its cursor is
        // forced to 0.
        val isListFullyLoaded = wasFetchedFromNetwork && nextCursor == 0L

        state.value = state.value.copy(
            items = visibleItems,
            isLoading = false,
            isRefreshing = false,
            error = if (!wasFetchedFromNetwork && visibleItems.isEmpty()) "Failed to load feed" else null,
            ads = fetchedAds,
            cachedAds = if (wasFetchedFromNetwork) emptyList() else state.value.cachedAds,
            cursor = nextCursor,
            isEndReached = isListFullyLoaded,
            isLoadingMore = false,
            seq = state.value.seq + 1,
            likedIds = visibleItems.filter { it.isMyLike }.map { it.id }.toSet(),
            likeCounts = visibleItems.associate { it.id to it.likesCount },
            likePending = visibleItems.filter { it.isLikePending }.map { it.id }.toSet(),
        )
    }.onFailure { error ->
        state.value = state.value.copy(
            isLoading = false,
            isRefreshing = false,
            error = if (state.value.items.isEmpty()) (error.message ?: "Failed to load feed") else null,
        )
    }
}
