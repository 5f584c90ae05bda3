package app.search

import app.cache.AppCache
import app.model.Post

/**
 * What the explore screen starts from before its requests return, kept while the process lives:
 * posts, the who-to-follow people (the app's explore cache) and a query handed over before the
 * screen opens.
 */
object ExploreCache {
    var posts: List<Post>? = null

    val suggestedUsers: List<PeopleRow>? get() = AppCache.users

    /** The query [ExploreSearch.queries] holds for the screen (the shell puts it there); null clears it. */
    var pendingQuery: String?
        get() = ExploreSearch.queries.replayCache.lastOrNull()
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        set(value) {
            if (value == null) ExploreSearch.queries.resetReplayCache() else ExploreSearch.queries.tryEmit(value)
        }
}
