package api

import model.UserProfile

/** One page of a follow list; nextAfter is the cursor of the next page, 0 at the end. */
data class FollowPage(val users: List<UserProfile>, val nextAfter: Long)
