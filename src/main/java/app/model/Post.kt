/*
 * Turns one server item object into a mutable post model that screens change in place. The JSON
 * constructor reads each field under a main key and falls back to alternate keys, gathers attached
 * media into one list, and builds a reposted post recursively with the same constructor; list()
 * applies it to each object in an array. The many property aliases below read and write the same
 * backing fields, so setting isMyLike, voteCount or voteCount1 changes what liked, likeCount or c1
 * return under every other name. flag() evens out the server's boolean encodings for most of the
 * yes/no fields.
 */
package app.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * A post (feed item, reply, wall or favorite entry) as the Compose screens use it, read from the
 * server's item object. Fields are mutable because screens update likes, polls and edits in place.
 */
class Post() {
    /** One attached image or video. */
    class Media(var url: String = "") {
        /**
         * Both accessors return the same stored url, so callers using either name see one value.
         */
        fun url(): String = url
        fun imageUrl(): String = url
    }

    /**
     * A value of 0 or below marks a locally built row; isPlaceholder reads it that way.
     */
    var id: Long = 0L
    var itemType: Int = 0
    var text: String = ""
    var imageUrl: String = ""
    var firstImageUrl: String = ""
    /**
     * Set only by the JSON constructor, from the size of the collected media list, which holds
     * just imgUrl when no array entries were usable.
     */
    var imageCount: Int = 0
    var mediaItems: List<Media?>? = null
    var videoUrl: String = ""
    var videoPreview: String = ""

    var authorId: Long = 0L
    var authorName: String = ""
    var authorUsername: String = ""
    var authorAvatar: String = ""
    var authorVerified: Boolean = false

    /** Seconds since the epoch. */
    var createdAt: Long = 0L
    var dateText: String = ""
    var editedAt: Long = 0L
    var deletedAt: Long = 0L
    var hiddenAt: Long = 0L

    var likeCount: Int = 0
    var liked: Boolean = false
    /**
     * Null only on a post built with the empty constructor; the JSON constructor and the isMyLike
     * setter keep it equal to liked.
     */
    var likedByMe: Boolean? = null
    var isLikePending: Boolean = false
    var commentsCount: Int = 0
    var viewCount: Int = 0
    var isViewed: Boolean = false
    var repostsCount: Int = 0
    var isReposted: Boolean = false
    var isFavorite: Boolean = false

    var parentId: Long = 0L
    var rootId: Long = 0L
    var targetId: Long = 0L
    var threadId: String = ""
    var groupId: Long = 0L
    var pinned: Int = 0
    var feeling: Int = 0
    /**
     * Defaults to 1 both here and when the item has no allowComments key.
     */
    var allowComments: Int = 1

    /**
     * Stays null unless the item has poll equal to 1 or a pollQuestion key.
     */
    var pollQuestion: String? = null
    var option1: String = ""
    var option2: String = ""
    var option3: String = ""
    var option4: String = ""
    var c1: Int = 0
    var c2: Int = 0
    var c3: Int = 0
    var c4: Int = 0
    /**
     * 0 means no choice; any positive value also marks the post as polled when it is read.
     */
    var pollChoice: Int = 0
    var polled: Boolean = false

    var repostId: Long = 0L
    var repost: Post? = null

    var sponsored: Boolean = false
    var promoType: String = ""
    var sponsoredUrl: String = ""
    var sponsoredPostId: Long = 0L

    /** The item object this post was read from ({} for a post built locally). */
    var json: JSONObject = JSONObject()

    /**
     * Keeps the source object in json, then copies fields; every optX call has a default, so an
     * absent key yields 0, false or an empty string instead of throwing.
     */
    constructor(o: JSONObject) : this() {
        json = o
        // Tries id, then itemId, then postId; for example {"postId":7} gives 7, and an object with
        // none of the three gives 0, which isPlaceholder treats as local.
        id = o.optLong("id", o.optLong("itemId", o.optLong("postId")))
        itemType = o.optInt("itemType")
        text = o.optString("post", o.optString("text"))
        imageUrl = o.optString("imgUrl")
        val media = ArrayList<Media?>()
        val images = o.optJSONArray("images") ?: o.optJSONArray("mediaItems")
        if (images != null) {
            for (i in 0 until images.length()) {
                // An entry may be an object, read as url and else imgUrl, or a plain string; the
                // Elvis branch is taken only when the entry is not an object.
                val url = images.optJSONObject(i)?.let { it.optString("url", it.optString("imgUrl")) } ?: images.optString(i)
                // Blank urls and the literal text "null" are skipped, so they never count toward
                // imageCount or become firstImageUrl.
                if (url.isNotBlank() && url != "null") media.add(Media(url))
            }
        }
        // With no usable array entries the single imgUrl becomes the only media item; for example
        // no images key and imgUrl "a.jpg" give imageCount 1 and firstImageUrl "a.jpg".
        if (media.isEmpty() && imageUrl.isNotBlank()) media.add(Media(imageUrl))
        mediaItems = media
        firstImageUrl = media.firstOrNull()?.url ?: ""
        imageCount = media.size
        videoUrl = o.optString("videoUrl")
        videoPreview = o.optString("videoImgUrl")

        authorId = o.optLong("fromUserId")
        authorName = o.optString("fromUserFullname")
        authorUsername = o.optString("fromUserUsername")
        authorAvatar = o.optString("fromUserPhotoUrl")
        // Read with optInt instead of flag, so only a value that converts to the number 1 counts
        // as verified.
        authorVerified = o.optInt("fromUserVerify") == 1

        // createAt wins when present; createdAt is read only when createAt is absent.
        createdAt = o.optLong("createAt", o.optLong("createdAt"))
        dateText = o.optString("timeAgo")
        editedAt = o.optLong("editedAt")
        deletedAt = o.optLong("deletedAt")
        hiddenAt = o.optLong("hiddenAt")

        likeCount = o.optInt("likesCount")
        liked = flag(o, "myLike")
        // likedByMe starts equal to liked; afterwards only the isMyLike setter updates both
        // together.
        likedByMe = liked
        // Replies count under repliesCount when commentsCount is absent.
        commentsCount = o.optInt("commentsCount", o.optInt("repliesCount"))
        viewCount = o.optInt("viewsCount")
        repostsCount = o.optInt("rePostsCount")
        isReposted = flag(o, "myRePost")
        isFavorite = flag(o, "favorite")

        parentId = o.optLong("parentPostId", o.optLong("parentId"))
        rootId = o.optLong("rootId", o.optLong("rootPostId"))
        targetId = o.optLong("replyToItemId")
        groupId = o.optLong("groupId")
        pinned = o.optInt("pinned")
        feeling = o.optInt("feeling", o.optInt("moodId"))
        allowComments = o.optInt("allowComments", 1)

        // Option texts are read only for poll items, while the vote counts and choice below are
        // read for every item, so a non-poll object still keeps any c1 to c4 it carries.
        if (o.optInt("poll") == 1 || o.has("pollQuestion")) {
            pollQuestion = o.optString("pollQuestion")
            option1 = o.optString("g1")
            option2 = o.optString("g2")
            option3 = o.optString("g3")
            option4 = o.optString("g4")
        }
        c1 = o.optInt("c1")
        c2 = o.optInt("c2")
        c3 = o.optInt("c3")
        c4 = o.optInt("c4")
        // The choice comes from pollChoice, else gp; a choice above 0 marks the post as polled on
        // its own, even without pollVoted.
        pollChoice = o.optInt("pollChoice", o.optInt("gp"))
        polled = pollChoice > 0 || flag(o, "pollVoted")

        repostId = o.optLong("rePostId")
        // A nested rePost is parsed with this same constructor, so its own media, poll and nested
        // rePost are read the same way.
        repost = o.optJSONObject("rePost")?.let { Post(it) }

        // Either key being truthy marks the post as sponsored.
        sponsored = flag(o, "isSponsored") || flag(o, "ad")
        promoType = o.optString("promoType")
        sponsoredUrl = o.optString("sponsoredUrl")
        sponsoredPostId = o.optLong("sponsoredPostId")
    }

    fun isSponsored(): Boolean = sponsored

    /** A local stand-in row (no server id yet). */
    fun isPlaceholder(): Boolean = id <= 0L

    fun isLiked(): Boolean = liked

    /** The user id of the author. */
    val userId: Long get() = authorId

    /**
     * Writing through this property sets liked and likedByMe together; writing liked directly
     * leaves likedByMe at its old value.
     */
    var isMyLike: Boolean
        get() = liked
        set(value) { liked = value; likedByMe = value }

    var likesCount: Int
        get() = likeCount
        set(value) { likeCount = value }

    /** The like state under the name the bookmarks list's like toggle reads (BookmarkToggleCoroutine). */
    val isBookmarked: Boolean get() = liked

    /** The reply count under the name the bookmarks list's card call reads. */
    val commentCount: Int get() = commentsCount

    fun title(): String? = text

    /**
     * These accessors return the live fields, so edits made in place show through them.
     */
    fun currentText(): String? = text
    fun currentVideoUrl(): String? = videoUrl
    fun currentOption1(): String? = option1
    fun currentOption2(): String? = option2
    fun currentOption3(): String? = option3
    fun currentOption4(): String? = option4

    var option1Votes: Int
        get() = c1
        set(value) { c1 = value }
    var option2Votes: Int
        get() = c2
        set(value) { c2 = value }
    var option3Votes: Int
        get() = c3
        set(value) { c3 = value }
    var option4Votes: Int
        get() = c4
        set(value) { c4 = value }
    /**
     * Setting voted to false also resets pollChoice to 0, while hasVoted below flips only polled
     * and keeps the choice.
     */
    var voted: Boolean
        get() = polled
        set(value) { polled = value; if (!value) pollChoice = 0 }
    /**
     * Read as the sum of the four counts; a write of 0 zeroes all four and any other value is
     * ignored. For example counts 3, 1, 0, 0 read 4, and setting 10 leaves them at 3, 1, 0, 0.
     */
    var totalVotes: Int
        get() = c1 + c2 + c3 + c4
        set(value) { if (value == 0) { c1 = 0; c2 = 0; c3 = 0; c4 = 0 } }

    // Poll state under the names the poll block and vote job use.
    var voteCount1: Int
        get() = c1
        set(value) { c1 = value }
    var voteCount2: Int
        get() = c2
        set(value) { c2 = value }
    var voteCount3: Int
        get() = c3
        set(value) { c3 = value }
    var voteCount4: Int
        get() = c4
        set(value) { c4 = value }
    var hasVoted: Boolean
        get() = polled
        set(value) { polled = value }
    var selectedChoice: Int
        get() = pollChoice
        set(value) { pollChoice = value }

    /**
     * True when either of the first two option texts is non-blank; a question alone, or options
     * only in slots 3 and 4, does not count as a poll.
     */
    fun hasPoll(): Boolean = option1.isNotBlank() || option2.isNotBlank()

    /** The like toggle of the action row ("vote" in the toggle job). */
    fun isVoted(): Boolean = liked
    /**
     * voteCount is the like count, not a poll total; the poll total is totalVotes.
     */
    var voteCount: Int
        get() = likeCount
        set(value) { likeCount = value }

    // Repost count under the item key rePostsCount.
    var rePostsCount: Int
        get() = repostsCount
        set(value) { repostsCount = value }

    // What the edit form reads back: creation time, the image list, and the poll as its "tags"
    // (question and up to four choices).
    val date: Long? get() = createdAt
    val media: List<Media?>? get() = mediaItems
    /**
     * Joins the non-null media urls with commas, so two items a.jpg and b.jpg give "a.jpg,b.jpg";
     * a null or empty list gives an empty string.
     */
    fun images(): String = mediaItems.orEmpty().mapNotNull { it?.url }.joinToString(",")
    /**
     * Poll fields double as the edit form's tags, so tags exist exactly when hasPoll is true.
     */
    fun hasTags(): Boolean = hasPoll()
    val tagText: String? get() = pollQuestion
    fun tag1(): String? = option1
    fun tag2(): String? = option2
    fun tag3(): String? = option3
    fun tag4(): String? = option4

    override fun toString(): String = "Post(id=$id, authorId=$authorId, text=$text)"

    companion object {
        /** A boolean the server may send as true/false, 1/0 or "1"/"true". */
        fun flag(o: JSONObject, key: String): Boolean = when (val v = o.opt(key)) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v == "1" || v.equals("true", ignoreCase = true)
            else -> false
        }

        /**
         * A null array gives an empty list, and entries that are not objects are skipped, so the
         * result can be shorter than the array.
         */
        fun list(a: JSONArray?): List<Post> {
            if (a == null) return emptyList()
            // Sized to the array length, the most posts the loop can add.
            val out = ArrayList<Post>(a.length())
            for (i in 0 until a.length()) a.optJSONObject(i)?.let { out.add(Post(it)) }
            return out
        }
    }
}
