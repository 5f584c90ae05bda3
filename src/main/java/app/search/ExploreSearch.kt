package app.search

import kotlinx.coroutines.flow.MutableSharedFlow

/** Search queries handed to the explore tab from elsewhere (ExploreSearchEvent); the last one is replayed until the screen takes it (ExploreCache.pendingQuery). */
object ExploreSearch {
    val queries = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 1)
}
