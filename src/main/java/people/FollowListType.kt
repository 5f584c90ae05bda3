package people

/** Which side of a profile's follow graph a list shows. */
enum class FollowListType { Followers, Following }
