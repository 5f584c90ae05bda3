package app.feed

/** An entry of a feed list, identified by [key]. */
class FeedEntryImpl(val key: Any)
