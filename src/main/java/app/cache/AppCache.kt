package app.cache

import app.search.PeopleRow

/** In-memory cache of the explore screen: the who-to-follow people, kept across visits while the process lives. */
object AppCache {
    var users: List<PeopleRow> = emptyList()
}
