package model

import org.json.JSONObject

/**
 * A user's profile as the Compose screens read it (profile.get, profile.find, follow lists), built
 * from the server's profile object, which may sit at the top level or under "profile"/"user".
 */
class UserProfile() {
    var id: Long = 0L
    var username: String = ""
    var fullName: String = ""
    var bio: String = ""
    var avatarUrl: String = ""
    var photoUrl: String = ""
    var coverUrl: String = ""
    var website: String = ""
    var location: String = ""
    var email: String = ""
    var phone: String = ""
    var verified: Boolean = false
    var officialBadge: Boolean = false
    var premium: Boolean = false
    var online: Boolean = false
    var state: Int = 0
    var follow: Boolean = false
    var followsYou: Boolean = false
    var blocked: Boolean = false
    var followersCount: Int = 0
    var followingCount: Int = 0
    var followsCount: Int = 0
    var followingTotal: Int = 0
    var postsCount: Int = 0
    var cooldownSeconds: Long = 0L

    constructor(o: JSONObject) : this() {
        id = o.optLong("id", o.optLong("userId"))
        username = o.optString("username", o.optString("login"))
        fullName = o.optString("fullname", o.optString("fullName", o.optString("name")))
        bio = o.optString("bio", o.optString("status"))
        photoUrl = o.optString("photoUrl", o.optString("normalPhotoUrl", o.optString("lowPhotoUrl")))
        avatarUrl = o.optString("avatarUrl", o.optString("bigPhotoUrl", photoUrl))
        coverUrl = o.optString("normalCoverUrl", o.optString("coverUrl"))
        website = o.optString("website")
        location = o.optString("location")
        email = o.optString("email")
        phone = o.optString("phone")
        verified = flag(o, "verified") || flag(o, "verify") || flag(o, "isVerify")
        officialBadge = flag(o, "officialBadge")
        premium = flag(o, "premium")
        online = flag(o, "online")
        state = o.optInt("state")
        follow = flag(o, "follow") || flag(o, "isFollow") || flag(o, "alreadyFollowing")
        followsYou = flag(o, "followsYou")
        blocked = flag(o, "blocked") || flag(o, "inBlackList")
        followersCount = o.optInt("followersCount", o.optInt("followers"))
        followingCount = o.optInt("followingCount")
        followsCount = o.optInt("followsCount", o.optInt("friendsCount"))
        followingTotal = o.optInt("followingTotal")
        postsCount = o.optInt("postsCount", o.optInt("itemsCount"))
        cooldownSeconds = o.optLong("cooldownSeconds")
    }

    /** The display name: the full name, or the username when it is blank. */
    val name: String get() = fullName.ifBlank { username }

    val displayName: String get() = name

    override fun toString(): String = "UserProfile(id=$id, username=$username)"

    companion object {
        private fun flag(o: JSONObject, key: String): Boolean = when (val v = o.opt(key)) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v == "1" || v.equals("true", ignoreCase = true)
            else -> false
        }
    }
}
