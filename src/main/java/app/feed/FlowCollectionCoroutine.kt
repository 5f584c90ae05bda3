package app.feed

import api.OfflineCache

// Collects the feed cache for as long as the caller's coroutine lives; never returns normally.
suspend fun collectFeedCache(viewModel: FeedViewModel) {
    // Every emission goes to a StateCollector built in mode 0.
    OfflineCache.evictedIdsReadOnly.collect(StateCollector(viewModel, 0))
}
