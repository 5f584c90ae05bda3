package app.feed

import app.model.Post

/** One row of the feed list: a post, or a sponsored post woven in (slot = the ad's index). */
data class FeedRow(val slot: Int, val post: Post)
