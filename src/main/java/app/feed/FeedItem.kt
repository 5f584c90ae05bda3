package app.feed

/** The Compose code's feed/post item: the post model the API facade returns. */
typealias FeedItem = app.model.Post
