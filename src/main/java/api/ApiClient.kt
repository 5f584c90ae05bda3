package api

import android.content.Context
import android.net.Uri
import app.chat.AttachmentKind
import app.chat.ChatMessage
import app.chat.ChatPeer
import app.chat.GroupChatInfo
import app.chat.OpenedChat
import app.chat.parseMessages
import app.model.Post
import app.search.PeopleRow
import ir.tallarel.network.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.UserProfile
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import people.FollowListType
import java.io.File
import stickers.StickerStore
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The backend API: every call is a form POST to `https://<host>.example/api/v2/method/<area>.<name>`
 * (routed through [App.backendUrl]) carrying the session's accountId/accessToken, and every reply is
 * one JSON object with an `error` flag. A transport failure or a body that is not JSON comes back as
 * `{"error":true,"error_description":"network"}`; the typed helpers turn replies into the models
 * the screens read.
 */
object ApiClient {
    /** The same object, for callers that reach it as `ApiClient.instance`. */
    val instance: ApiClient get() = this

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    private fun method(name: String, host: String = "app") = "https://$host.example/api/v2/method/$name"

    private fun networkError(code: Int = 0): JSONObject {
        val o = JSONObject().put("error", true).put("error_description", "network")
        if (code != 0) o.put("error_code", code)
        return o
    }

    /** accountId/accessToken of the signed-in session (none when signed out). */
    private fun credentials(): Map<String, String> {
        val app = App.getInstance() ?: return emptyMap()
        if (app.accountId <= 0L) return emptyMap()
        return mapOf("accountId" to app.accountId.toString(), "accessToken" to (app.accessToken ?: ""))
    }

    private fun execute(request: Request): JSONObject = try {
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            try {
                JSONObject(body)
            } catch (e: Exception) {
                networkError(response.code)
            }
        }
    } catch (e: IOException) {
        networkError()
    }

    /** Posts [params] (plus the session's credentials) to [url] and returns the reply object. */
    suspend fun callApi(url: String, params: Map<String, String>): JSONObject = withContext(Dispatchers.IO) {
        val form = FormBody.Builder()
        for ((k, v) in credentials()) form.add(k, v)
        for ((k, v) in params) form.add(k, v)
        execute(
            Request.Builder().url(App.backendUrl(url)).header("Accept", "application/json")
                .post(form.build()).build()
        )
    }

    /**
     * Like [callApi]; a bare name without a scheme ("get", "summary") is an insights method.
     */
    suspend fun request(url: String, params: Map<String, String>): JSONObject =
        callApi(if (url.contains("://")) url else method("insights.$url"), params)

    suspend fun post(url: String, params: Map<String, String>): JSONObject = callApi(url, params)

    /** Calls a method by name and throws when the reply has error set. */
    private suspend fun callOrThrow(name: String, params: Map<String, String>): JSONObject {
        val o = callApi(method(name), params)
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        return o
    }

    /** multipart/form-data upload with the credentials as form parts. */
    private suspend fun upload(url: String, fields: Map<String, String>, files: List<Triple<String, String, RequestBody>>): JSONObject =
        withContext(Dispatchers.IO) {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            val app = App.getInstance()
            body.addFormDataPart("accountId", (app?.accountId ?: 0L).toString())
            body.addFormDataPart("accessToken", app?.accessToken ?: "")
            for ((k, v) in fields) body.addFormDataPart(k, v)
            for ((part, name, content) in files) body.addFormDataPart(part, name, content)
            execute(
                Request.Builder().url(App.backendUrl(url)).header("Accept", "application/json;")
                    .post(body.build()).build()
            )
        }

    private fun b(value: Boolean) = if (value) "1" else "0"

    private fun items(o: JSONObject, vararg keys: String): JSONArray? {
        for (k in keys) o.optJSONArray(k)?.let { return it }
        return null
    }

    private fun profileOf(o: JSONObject): UserProfile? {
        if (o.optBoolean("error", true)) return null
        val p = o.optJSONObject("profile") ?: o.optJSONObject("user") ?: o
        val profile = UserProfile(p)
        return if (profile.id > 0L) profile else null
    }

    // ---- auth ----

    /** Digits only (Persian and Arabic digits too), as 98 followed by the national number: "0912 345 6789" gives "989123456789". */
    fun normalizePhone(phone: String): String {
        val sb = StringBuilder()
        for (ch in phone) {
            when (ch) {
                in '0'..'9' -> sb.append(ch)
                in '\u06F0'..'\u06F9' -> sb.append('0' + (ch - '\u06F0'))
                in '\u0660'..'\u0669' -> sb.append('0' + (ch - '\u0660'))
            }
        }
        var d = sb.toString()
        if (d.startsWith("00")) d = d.substring(2)
        if (d.startsWith("0")) d = "98" + d.substring(1)
        else if (d.startsWith("9") && d.length == 10) d = "98$d"
        return d
    }

    suspend fun sendOtp(phone: String): JSONObject = callApi(method("otp.send", "api"), mapOf("phone" to normalizePhone(phone)))

    /** Checks the code; the reply carries `proof` and `exists` (1 when the phone has an account). */
    suspend fun verifyOtp(phone: String, code: String): JSONObject =
        callApi(method("otp.verify", "api"), mapOf("phone" to normalizePhone(phone), "code" to code))

    suspend fun signInPhone(phone: String, proof: String): JSONObject =
        callApi(method("account.signInPhone", "api"), mapOf("phone" to normalizePhone(phone), "proof" to proof, "appType" to "2"))

    suspend fun signIn(login: String, password: String): JSONObject =
        callApi(method("account.signIn", "api"), mapOf("username" to login, "password" to password, "appType" to "2"))

    /** Signs up with a verified phone ([proof] from otp.verify) and the register form's username, name and bio. */
    suspend fun signUpPhone(phone: String, proof: String, username: String, fullname: String, bio: String, password: String): JSONObject =
        callApi(
            method("account.signUp", "api"),
            mapOf(
                "phone" to normalizePhone(phone), "proof" to proof, "username" to username, "fullname" to fullname,
                "bio" to bio, "password" to password, "appType" to "2",
            )
        )

    /** Uploads the picked image as the signed-in user's avatar; true when the server took it. */
    suspend fun uploadAvatar(context: Context, uri: Uri): Boolean {
        val bytes = withContext(Dispatchers.IO) {
            runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        } ?: return false
        val type = context.contentResolver.getType(uri) ?: "image/jpeg"
        val o = upload(
            method("profile.uploadImg", "upload"), mapOf("imgType" to "0"),
            listOf(Triple("uploaded_file", "photo.jpg", bytes.toRequestBody(type.toMediaTypeOrNull())))
        )
        return !o.optBoolean("error", true)
    }

    /** Sends a code to bind [phone] to the signed-in account. */
    suspend fun sendCode(phone: String): ApiResult {
        val o = sendOtp(phone)
        return ApiResult(!o.optBoolean("error", true), o.optString("error_description").ifBlank { null })
    }

    /** Checks the code and binds [phone] to the signed-in account. */
    suspend fun verifyCode(phone: String, code: String): ApiResult {
        val v = verifyOtp(phone, code)
        if (v.optBoolean("error", true)) return ApiResult(false, v.optString("error_description").ifBlank { null })
        val o = callApi(method("account.bindPhone", "api"), mapOf("phone" to normalizePhone(phone), "proof" to v.optString("proof")))
        return ApiResult(!o.optBoolean("error", true), o.optString("error_description").ifBlank { null })
    }

    /**
     * First step of a password change (account.passwordCode): gives the phone the code went to.
     * When the server needs no code (needsCode 0), the password is set right away instead.
     */
    suspend fun requestPasswordChange(newPassword: String): Result<String> = runCatching {
        val o = callOrThrow("account.passwordCode", emptyMap())
        if (o.optInt("needsCode", 0) == 0) {
            confirmPasswordChange(newPassword, "").getOrThrow()
            ""
        } else {
            o.optString("phone")
        }
    }

    /** Sets the new password (account.setPassword), confirmed by the code texted to the account's phone. */
    suspend fun confirmPasswordChange(newPassword: String, code: String): Result<Unit> = runCatching {
        val params = mutableMapOf("newPassword" to newPassword)
        if (code.isNotBlank()) params["code"] = code
        callOrThrow("account.setPassword", params)
        Unit
    }

    // ---- feed and posts ----

    private fun feedCacheKey(onlyMine: Boolean) = if (onlyMine) "feed_following" else "feed_foryou"

    /**
     * One feed page before [cursor] (0 = newest): the followed accounts' feed when [onlyMine], the
     * whole stream otherwise. The first page is cached; when the network fails the cached page
     * comes back with fromNetwork false and cursor 0.
     */
    suspend fun getFeed(cursor: Long, onlyMine: Boolean): FeedPage {
        val o = callApi(method(if (onlyMine) "feeds.get" else "stream.get"), mapOf("itemId" to cursor.toString(), "language" to languageCode()))
        val prefs = App.getInstance()?.getSharedPreferences("tallarel_offline_cache", Context.MODE_PRIVATE)
        if (o.optBoolean("error", true)) {
            val cached = if (cursor == 0L) runCatching { JSONArray(prefs?.getString(feedCacheKey(onlyMine), null)) }.getOrNull() else null
            return FeedPage(0L, Post.list(cached).filter { it.deletedAt <= 0L && it.hiddenAt <= 0L }, false)
        }
        val arr = o.optJSONArray("items") ?: JSONArray()
        if (cursor == 0L) prefs?.edit()?.putString(feedCacheKey(onlyMine), arr.toString())?.apply()
        val list = Post.list(arr).filter { it.deletedAt <= 0L && it.hiddenAt <= 0L }
        return FeedPage(o.optLong("itemId", o.optLong("nextItemId")), list, true)
    }

    private fun languageCode(): String = App.getInstance()?.getLanguage()?.ifBlank { "en" } ?: "en"

    /** Sponsored posts to weave into the feed. */
    suspend fun getAds(): List<SponsoredAd> {
        val o = callApi(method("ads.get"), emptyMap())
        if (o.optBoolean("error", true)) return emptyList()
        val arr = items(o, "items", "ads") ?: return emptyList()
        val out = ArrayList<SponsoredAd>()
        for (i in 0 until arr.length()) {
            val a = arr.optJSONObject(i) ?: continue
            out.add(
                SponsoredAd(
                    a.optInt("adId", a.optInt("id")), a.optLong("postId"), a.optString("title"), a.optString("body"),
                    a.optString("imageUrl"), a.optString("linkUrl", a.optString("url")), a.optString("author"),
                    a.optString("username"), a.optString("photoUrl"), a.optString("promoType"), a.optInt("everyN"),
                    a.optJSONObject("post")?.toString() ?: a.optString("post"),
                )
            )
        }
        return out
    }

    suspend fun markViewed(id: Long): JSONObject = callApi(method("items.view"), mapOf("itemId" to id.toString()))

    /** Likes ([liked] true), unlikes (false) or toggles (null) a post; the reply has myLike and likesCount. */
    suspend fun setLike(id: Long, liked: Boolean?): JSONObject {
        val params = mutableMapOf("itemId" to id.toString(), "itemType" to "2")
        if (liked != null) params["like"] = b(liked)
        return callApi(method("likes.like"), params)
    }

    suspend fun likeItem(id: Long): JSONObject = setLike(id, true)

    suspend fun addFavorite(id: Long): JSONObject = callApi(method("favorites.add"), mapOf("itemId" to id.toString()))

    suspend fun removeFavorite(id: Long): JSONObject = callApi(method("favorites.remove"), mapOf("itemId" to id.toString()))

    /** Saved posts older than [beforeId] (0 = newest). */
    suspend fun getFavorites(beforeId: Int): List<Post> {
        val o = callApi(method("favorites.get"), mapOf("itemId" to beforeId.toString(), "language" to languageCode()))
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        return Post.list(o.optJSONArray("items"))
    }

    /** The first page of saved posts. */
    suspend fun getPages(page: Int): List<Post> = getFavorites(page)

    /** Toggles the saved state of [item] and returns the reply. */
    suspend fun toggleFavorite(item: Post?): Any {
        val post = item ?: return networkError()
        val o = if (post.isFavorite) removeFavorite(post.id) else addFavorite(post.id)
        if (!o.optBoolean("error", true)) post.isFavorite = !post.isFavorite
        return o
    }

    suspend fun deleteItem(id: Long): JSONObject = callApi(method("items.remove"), mapOf("itemId" to id.toString()))

    /** The item's reply object (item.get). */
    suspend fun fetchRecord(id: Long): Any = callApi(method("item.get"), mapOf("itemId" to id.toString(), "language" to languageCode()))

    suspend fun getPost(id: Long): JSONObject = fetchRecord(id) as JSONObject

    /** The post, or null when it is missing or the call failed. */
    suspend fun getItem(id: Long): Post? {
        val o = getPost(id)
        if (o.optBoolean("error", true)) return null
        val item = o.optJSONObject("item") ?: o.optJSONArray("items")?.optJSONObject(0) ?: return null
        return Post(item)
    }

    /** Re-reads the post (item.get); the reply is returned as is. */
    suspend fun syncPost(id: Long, since: Long?): JSONObject = getPost(id)

    /**
     * Replies to [postId] after [offset] (0 = the first ones) and the cursor of the next page (0
     * when there are no more).
     */
    suspend fun getItemReplies(postId: Long, offset: Long): Pair<List<Post>, Long> {
        val o = callApi(method("items.replies"), mapOf("itemId" to postId.toString(), "cursor" to offset.toString()))
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        val list = Post.list(items(o, "items", "replies"))
        val next = if (o.optInt("hasMore", 0) == 1) o.optLong("cursor") else 0L
        return list to next
    }

    /** The first page of replies to [postId]. */
    suspend fun getItemComments(postId: Long): List<Post> = getItemReplies(postId, 0L).first

    suspend fun fetchReplies(postId: Long): List<Post> = getItemComments(postId)

    suspend fun getReplies(postId: Long): List<Post> = getItemComments(postId)

    /** Posts a reply (or a post when [replyTo] is 0). */
    suspend fun createPost(text: String, replyTo: Long): JSONObject {
        val params = mutableMapOf("postText" to text)
        if (replyTo > 0L) {
            params["parentPostId"] = replyTo.toString()
            params["replyToItemId"] = replyTo.toString()
        }
        return callApi(method("items.new", "social"), params)
    }

    /** Posts a reply with an optional image to [targetId]. */
    suspend fun createPost(text: String, imageUrl: String, targetId: Long): JSONObject {
        val params = mutableMapOf("postText" to text, "postImg" to imageUrl)
        if (targetId > 0L) {
            params["parentPostId"] = targetId.toString()
            params["replyToItemId"] = targetId.toString()
        }
        return callApi(method("items.new", "social"), params)
    }

    /**
     * A new post from the composer: text, uploaded image URLs, a video URL, a poll (question and
     * up to four choices, sent when [pollOptions] is not empty), a parent for a reply, a quoted
     * post. The reply carries the new `item`.
     */
    suspend fun publishPost(
        text: String,
        images: List<String>,
        videoUrl: String,
        pollQuestion: String,
        pollOptions: List<String>,
        replyTo: Long,
        quoteOf: Long,
    ): JSONObject {
        val params = mutableMapOf("postText" to text, "videoUrl" to videoUrl, "postImg" to (images.firstOrNull() ?: ""))
        images.forEachIndexed { i, url -> params["images[$i]"] = url }
        if (replyTo > 0L) {
            params["parentPostId"] = replyTo.toString()
            params["replyToItemId"] = replyTo.toString()
        }
        if (quoteOf > 0L) params["rePostId"] = quoteOf.toString()
        if (pollOptions.isNotEmpty()) {
            params["poll"] = "1"
            params["pollQuestion"] = pollQuestion
            pollOptions.take(4).forEachIndexed { i, option -> params["g${i + 1}"] = option }
        }
        return callApi(method("items.new", "social"), params)
    }

    suspend fun repost(postId: Long): JSONObject = callApi(method("items.repost"), mapOf("itemId" to postId.toString()))

    /**
     * Saves an edit: text, images, video and (when [featured]) a poll whose question is
     * [videoPreview] and whose options are [tags]. The reply carries the updated `item`.
     */
    suspend fun editPost(
        feedId: Long,
        text: String,
        mediaItems: List<String>,
        videoUrl: String,
        videoPreview: String,
        tags: List<String>,
        featured: Boolean,
    ): JSONObject {
        val params = mutableMapOf("postId" to feedId.toString(), "itemId" to feedId.toString(), "postText" to text, "videoUrl" to videoUrl)
        params["postImg"] = mediaItems.firstOrNull() ?: ""
        mediaItems.forEachIndexed { i, url -> params["images[$i]"] = url }
        params["mediaItems"] = JSONArray(mediaItems).toString()
        if (featured) {
            params["poll"] = "1"
            params["pollQuestion"] = videoPreview
            tags.take(4).forEachIndexed { i, option -> params["g${i + 1}"] = option }
        }
        return callApi(method("items.edit"), params)
    }

    suspend fun pinItem(id: Long, pinned: Boolean): JSONObject =
        callApi(method("items.pin"), mapOf("itemId" to id.toString(), "pinned" to b(pinned)))

    /** Posts on a user's wall older than [before] (0 = newest, pinned first). */
    suspend fun getUserWall(userId: Long, before: Long): WallPage {
        val o = callApi(method("wall.get"), mapOf("profileId" to userId.toString(), "itemId" to before.toString(), "language" to languageCode()))
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        val next = o.optLong("postId", o.optLong("nextBefore"))
        return WallPage(next, Post.list(items(o, "posts", "items")), next > 0L)
    }

    /** Who quoted, reposted, replied to or liked [postId] ([type]: quotes, reposts, replies, likes). */
    suspend fun getEngagement(postId: Long, type: String?): List<JSONObject> {
        val o = callApi(method("items.engagement"), mapOf("itemId" to postId.toString(), "type" to (type ?: "")))
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        val arr = items(o, "items", "users") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }

    private fun toMaps(list: List<JSONObject>): List<Map<String, Any?>> = list.map { it.toMap() }

    suspend fun getItemQuotes(postId: Long): List<Map<String, Any?>>? = toMaps(getEngagement(postId, "quotes"))

    suspend fun getItemReposts(postId: Long): List<Map<String, Any?>>? = toMaps(getEngagement(postId, "reposts"))

    suspend fun getItemLikes(postId: Long): List<Map<String, Any?>>? = toMaps(getEngagement(postId, "likes"))

    /** The link object for [url] (a post, profile, invite or plain link). */
    suspend fun fetchLinkPreview(url: String): JSONObject = callApi(method("links.preview"), mapOf("url" to url))

    /** Posts and people to explore for [userId]. */
    suspend fun explore(userId: Long): Result<ExploreData> = runCatching {
        exploreData(callOrThrow("explore.get", mapOf("userId" to userId.toString())))
    }

    @JvmName("searchPosts")
    suspend fun search(query: String): Result<ExploreData> = runCatching {
        exploreData(callOrThrow("search.all", mapOf("query" to query, "q" to query)))
    }

    private fun exploreData(o: JSONObject): ExploreData {
        val users = ArrayList<PeopleRow>()
        val arr = o.optJSONArray("users")
        if (arr != null) for (i in 0 until arr.length()) {
            val u = arr.optJSONObject(i) ?: continue
            val p = UserProfile(u)
            users.add(PeopleRow(p.id, p.fullName, p.username, p.photoUrl, p.bio, p.verified, p.follow))
        }
        return ExploreData(Post.list(items(o, "posts", "items")), users)
    }

    // ---- profiles ----

    suspend fun getProfile(id: Long): UserProfile? =
        profileOf(callApi(method("profile.get", "social"), mapOf("profileId" to id.toString())))

    suspend fun refreshProfile(id: Long): UserProfile? = getProfile(id)

    /** The user with this username, or null. */
    suspend fun findUser(username: String?): UserProfile? {
        val name = username?.trim()?.removePrefix("@").orEmpty()
        if (name.isEmpty()) return null
        return profileOf(callApi(method("profile.find", "social"), mapOf("username" to name)))
    }

    suspend fun followProfile(id: Long, follow: Boolean): JSONObject =
        callApi(method("profile.follow", "social"), mapOf("profileId" to id.toString(), "follow" to b(follow)))

    suspend fun setFollow(userId: Long, follow: Boolean): JSONObject = followProfile(userId, follow)

    suspend fun followUser(userId: Long): Result<JSONObject> = runCatching { callOrThrow("profile.follow", mapOf("profileId" to userId.toString(), "follow" to "1")) }

    suspend fun unfollowUser(userId: Long): Result<JSONObject> = runCatching { callOrThrow("profile.follow", mapOf("profileId" to userId.toString(), "follow" to "0")) }

    /** Blocks ([blocked] true) or unblocks the user. */
    suspend fun setBlacklisted(userId: Long, blocked: Boolean): JSONObject =
        callApi(method("blacklist.set"), mapOf("profileId" to userId.toString(), "blocked" to b(blocked)))

    /** Reports item [userId] of type [actionType] (0 post, 1 profile, 4 gallery item) for reason [count]. */
    suspend fun reportItem(actionType: Int, count: Int, userId: Long, text: String): JSONObject =
        callApi(
            method("reports.new"),
            mapOf("itemId" to userId.toString(), "itemType" to actionType.toString(), "abuseId" to count.toString(), "description" to text)
        )

    /** Followers ([followers] true) or followings of [userId] after cursor [after]. */
    suspend fun getFollowList(userId: Long, followers: Boolean, after: Long): FollowPage {
        val o = callOrThrow(
            "profile.followList",
            mapOf("profileId" to userId.toString(), "mode" to (if (followers) "followers" else "following"), "itemId" to after.toString())
        )
        val arr = items(o, "items", "friends", "users")
        val users = ArrayList<UserProfile>()
        if (arr != null) for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { users.add(UserProfile(it)) }
        return FollowPage(users, o.optLong("itemId", o.optLong("id")))
    }

    suspend fun getFollowList(userId: Long, mode: FollowListType, after: Long?, limit: Int): Result<FollowPage> =
        runCatching { getFollowList(userId, mode == FollowListType.Followers, after ?: 0L) }

    suspend fun getFollowings(userId: Long, after: Long): FollowPage = getFollowList(userId, false, after)

    // ---- notifications, counters, premium ----

    suspend fun getNotifications(notifyId: Int): JSONObject =
        callApi(method("notifications.get"), mapOf("notifyId" to notifyId.toString(), "language" to languageCode()))

    suspend fun fetchCounts(): JSONObject = callApi(method("account.counts"), emptyMap())

    suspend fun getPremiumPrice(): PremiumOffer {
        val o = callOrThrow("premium.price", emptyMap())
        return PremiumOffer(o.optInt("price"), o.optString("label"))
    }

    suspend fun sendSupportTicket(endpoint: String, text: String): JSONObject =
        callApi(if (endpoint.contains("://")) endpoint else method("support.ticket"), mapOf("detail" to text, "text" to text))

    // ---- insights ----

    suspend fun fetch(days: Int): JSONObject = callOrThrow("insights.get", mapOf("days" to days.toString()))

    /** [kind] "ai" asks for the advice tips. */
    suspend fun getInsights(kind: String, params: Map<String, String>): JSONObject =
        callApi(method(if (kind == "ai") "insights.advice" else "insights.$kind"), params + ("kind" to kind))

    /** The advice summary and its tips. */
    suspend fun advice(): Pair<String, List<String>> {
        val o = callOrThrow("insights.advice", mapOf("kind" to "ai"))
        val arr = o.optJSONArray("tips") ?: JSONArray()
        val tips = (0 until arr.length()).map { i ->
            arr.optJSONObject(i)?.let { t -> t.optString("body").ifBlank { t.optString("title") } } ?: arr.optString(i)
        }.filter { it.isNotBlank() }
        return o.optString("summary") to tips
    }

    // ---- assistant ----

    suspend fun askAssistant(text: String, ctxJson: String, sessionId: String): JSONObject =
        callApi(method("assistant.ask"), mapOf("text" to text, "ctx" to ctxJson, "sessionId" to sessionId))

    // ---- chats ----

    suspend fun getDialogs(): JSONObject = callApi(method("dialogs.get", "chat"), emptyMap())

    suspend fun getChatMessages(chatId: Int, page: Int, beforeId: Long, fromId: Long, toId: Long): JSONObject =
        callApi(
            method("chat.get", "chat"),
            mapOf(
                "chatId" to chatId.toString(), "page" to page.toString(), "beforeId" to beforeId.toString(),
                "chatFromUserId" to fromId.toString(), "chatToUserId" to toId.toString(),
            )
        )

    suspend fun fetchChat(chatId: Int): JSONObject = callApi(method("chat.get", "chat"), mapOf("chatId" to chatId.toString()))

    /** Marks the chat read. */
    suspend fun updateChat(chatId: Int): JSONObject = callApi(method("chat.update", "chat"), mapOf("chatId" to chatId.toString()))

    /**
     * Sends a message to chat [chatId] (or to user [profileId] when there is no chat yet): text, an
     * image, a voice/sticker URL and the id of the message it replies to.
     */
    suspend fun sendMessage(
        profileId: Long,
        chatId: Int = 0,
        text: String = "",
        imgUrl: String = "",
        chatFromUserId: Long = 0L,
        chatToUserId: Long = 0L,
        listId: Int = 0,
        voiceUrl: String = "",
        replyToId: Long = 0L,
    ): JSONObject {
        val params = mutableMapOf(
            "profileId" to profileId.toString(), "chatId" to chatId.toString(), "messageText" to text, "messageImg" to imgUrl,
            "chatFromUserId" to chatFromUserId.toString(), "chatToUserId" to chatToUserId.toString(), "listId" to listId.toString(),
            "stickerImgUrl" to voiceUrl,
        )
        if (replyToId > 0L) params["replyToId"] = replyToId.toString()
        val o = callApi(method("msg.new", "chat"), params)
        // The server tells only the other members; the sender's open chat and chat list get the
        // sent message as the same realtime event.
        o.optJSONObject("message")?.let { m ->
            if (!o.optBoolean("error", true)) {
                app.push.action.MessageSource.events.tryEmit(JSONObject(m.toString()).put("event", "message.new").put("chatId", o.optInt("chatId")))
            }
        }
        return o
    }

    suspend fun acknowledgeMessage(chatId: Int, msgId: Long): JSONObject =
        callApi(method("msg.ack", "chat"), mapOf("chatId" to chatId.toString(), "msgId" to msgId.toString()))

    suspend fun editMessage(id: Long, text: String): JSONObject =
        callApi(method("msg.edit", "chat"), mapOf("msgId" to id.toString(), "message" to text)).also { o ->
            // As with a sent message, the server tells only the other members: the editor's open chat gets the same event.
            val m = o.optJSONObject("message")
            if (m != null && !o.optBoolean("error", true)) app.push.action.MessageSource.events.tryEmit(JSONObject(m.toString()).put("event", "message.edited"))
        }

    suspend fun removeChatMessage(chatId: Int, messageId: Long): JSONObject =
        callApi(method("msg.remove", "chat"), mapOf("chatId" to chatId.toString(), "msgId" to messageId.toString()))

    suspend fun setChatMuted(chatId: Int, mute: Boolean): JSONObject =
        callApi(method("chat.mute", "chat"), mapOf("chatId" to chatId.toString(), "mute" to b(mute)))

    // ---- the chat screen (ChatApi) ----

    private fun errorOf(o: JSONObject): String? =
        if (o.optBoolean("error", true)) o.optString("error_description").ifBlank { "error" } else null

    /** chatId of a group/channel (or of a known chat), else the private chat with [peerId]. */
    private fun chatParams(peerId: Long, groupId: Int): MutableMap<String, String> =
        if (groupId > 0) mutableMapOf("chatId" to groupId.toString()) else mutableMapOf("profileId" to peerId.toString())

    /** Opens the chat with [peerId] or group/channel [groupId]: its header and newest messages. */
    suspend fun openChat(context: Context, myId: Long, peerId: Long, groupId: Int, isGroupChat: Boolean): OpenedChat {
        val o = callApi(method("chat.get", "chat"), chatParams(peerId, if (isGroupChat || peerId <= 0L) groupId else 0))
        errorOf(o)?.let { return OpenedChat(error = it) }
        val messages = o.parseMessages(myId)
        val readUpTo = o.optLong("lastReadMsgId")
        return OpenedChat(
            groupId = o.optInt("chatId", groupId),
            kind = o.optInt("chatType"),
            role = o.optString("role"),
            memberCount = o.optInt("memberCount"),
            username = o.optString("username"),
            canPost = o.optInt("canPost", 1) == 1,
            verified = o.optInt("peerVerify") == 1,
            premium = o.optInt("peerPro") == 1,
            online = o.optInt("peerOnline") == 1,
            lastSeen = o.optLong("peerLastSeen"),
            messages = messages,
            newestMessageId = o.optLong("msgId", messages.lastOrNull()?.id ?: 0L),
            readUpToId = readUpTo,
            firstUnreadId = messages.firstOrNull { !it.isMine && it.id > readUpTo }?.id ?: 0L,
            hasOlder = o.optInt("hasMore") == 1,
        )
    }

    /** The page of messages before [beforeId] (oldest first); empty when there are no more. */
    suspend fun loadOlder(myId: Long, peerId: Long, groupId: Int, beforeId: Long): List<ChatMessage> {
        val params = chatParams(peerId, groupId)
        params["beforeId"] = beforeId.toString()
        val o = callApi(method("chat.get", "chat"), params)
        return if (o.optBoolean("error", true)) emptyList() else o.parseMessages(myId)
    }

    /** The id of the newest message of the chat (0 when it has none or the call failed). */
    suspend fun latestMessageId(peerId: Long, groupId: Int): Long =
        callApi(method("chat.get", "chat"), chatParams(peerId, groupId)).optLong("msgId")

    /** Marks the chat read up to the newest of [ids]. */
    suspend fun markRead(myId: Long, peerId: Long, groupId: Int, ids: Set<Long>): JSONObject {
        val params = chatParams(peerId, groupId)
        ids.maxOrNull()?.let { params["msgId"] = it.toString() }
        return callApi(method("chat.read", "chat"), params)
    }

    suspend fun loadPeer(peerId: Long): ChatPeer? =
        getProfile(peerId)?.let { ChatPeer(it.fullName, it.photoUrl, it.username) }

    suspend fun loadGroupInfo(myId: Long, groupId: Int): GroupChatInfo? {
        val o = getChat(groupId)
        if (o.optBoolean("error", true)) return null
        return GroupChatInfo(
            o.optInt("chatType"), o.optString("role"), o.optInt("memberCount"), o.optString("username"), o.optInt("canPost", 1) == 1,
        )
    }

    /** Sends [text] (replying to [reply]); the error text, or null when it was sent. */
    suspend fun sendText(context: Context, myId: Long, peerId: Long, groupId: Int, text: String, reply: ChatMessage?): String? =
        errorOf(sendMessage(peerId, groupId, text = text, replyToId = reply?.id ?: 0L))

    suspend fun editMessage(message: ChatMessage, text: String): String? = errorOf(editMessage(message.id, text))

    suspend fun deleteMessage(message: ChatMessage, peerId: Long, groupId: Int): String? =
        errorOf(removeChatMessage(groupId, message.id))

    suspend fun sendTyping(myId: Long, peerId: Long, groupId: Int): JSONObject =
        callApi(method("chat.typing", "chat"), chatParams(peerId, groupId))

    /** Copies the message into the user's saved messages. */
    suspend fun saveToSavedMessages(message: ChatMessage): String? =
        errorOf(callApi(method("msg.save", "chat"), mapOf("msgId" to message.id.toString())))

    /** Sends a sticker: a sticker of the device's packs goes by its uploaded URL, or is uploaded first. */
    suspend fun sendSticker(myId: Long, peerId: Long, groupId: Int, stickerUrl: String): String? {
        val file = File(stickerUrl)
        val url = if (stickerUrl.startsWith("http")) stickerUrl
            else StickerStore.loadPacks(App.getInstance()).firstNotNullOfOrNull { it.remote[stickerUrl] }
                ?: if (file.isFile) uploadFile(file, if (file.name.endsWith(".webp")) "image/webp" else "image/png", myId) else null
        url ?: return "Sticker upload failed"
        return errorOf(sendMessage(peerId, groupId, voiceUrl = url))
    }

    /** Uploads the GIF kept at [path] and sends it. */
    suspend fun sendGif(myId: Long, peerId: Long, groupId: Int, path: String, reply: ChatMessage?): String? {
        val file = File(path.removePrefix("file://"))
        val url = if (file.exists()) uploadFile(file, "image/gif", 0L) else path.takeIf { it.startsWith("http") }
        url ?: return "Upload failed"
        return errorOf(sendMessage(peerId, groupId, imgUrl = url, replyToId = reply?.id ?: 0L))
    }

    /**
     * Uploads the picked or recorded file and sends it, its kind marked on the URL (a voice note
     * also carries its length in seconds); the error text, or null when it was sent.
     */
    suspend fun sendAttachment(
        context: Context, myId: Long, peerId: Long, groupId: Int, peerName: String, uri: Uri, kind: AttachmentKind, reply: ChatMessage?,
    ): String? {
        val resolver = context.contentResolver
        val bytes = withContext(Dispatchers.IO) { runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() }
            ?: return "Couldn't read the file"
        val mime = resolver.getType(uri) ?: when (kind) {
            AttachmentKind.Photo -> "image/jpeg"
            AttachmentKind.Video, AttachmentKind.VideoNote -> "video/mp4"
            AttachmentKind.Voice -> "audio/mp4"
            AttachmentKind.Audio, AttachmentKind.Music -> "audio/mpeg"
            AttachmentKind.File -> "application/octet-stream"
        }
        val name = uri.lastPathSegment?.substringAfterLast('/')?.ifBlank { null } ?: "file"
        val url = uploadImage(bytes, mime, name, 0L) ?: return "Upload failed"
        var marker = kind.marker
        if (kind == AttachmentKind.Voice) {
            val seconds = runCatching {
                val r = android.media.MediaMetadataRetriever()
                try {
                    r.setDataSource(context, uri)
                    (r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) / 1000L
                } finally {
                    r.release()
                }
            }.getOrDefault(0L).coerceAtLeast(1L)
            marker = "$marker=$seconds"
        }
        return errorOf(sendMessage(peerId, groupId, imgUrl = url + marker, replyToId = reply?.id ?: 0L))
    }

    /** Leaves the group or channel; true when the server agreed. */
    suspend fun leaveGroup(groupId: Int): Boolean =
        errorOf(callApi(method("conversations.leave", "chat"), mapOf("chatId" to groupId.toString()))) == null

    /** Deletes the group/channel (its owner) or removes the chat from the user's list. */
    suspend fun deleteChat(peerId: Long, groupId: Int, isOwner: Boolean): Boolean {
        val o = if (isOwner && groupId > 0) {
            callApi(method("conversations.delete", "chat"), mapOf("chatId" to groupId.toString()))
        } else {
            callApi(method("chat.remove", "chat"), mapOf("profileId" to peerId.toString(), "chatId" to groupId.toString()))
        }
        return errorOf(o) == null
    }

    /**
     * Uploads chat media and returns its URL, or null when the upload failed or [data] is larger
     * than [sizeLimit] (0 = no limit).
     */
    suspend fun uploadImage(data: ByteArray, mime: String, fileName: String, sizeLimit: Long): String? {
        if (sizeLimit > 0L && data.size > sizeLimit) return null
        val o = upload(
            method("msg.uploadImg", "messenger"), emptyMap(),
            listOf(Triple("uploaded_file", fileName, data.toRequestBody(mime.toMediaTypeOrNull())))
        )
        if (o.optBoolean("error", true)) return null
        return o.optString("imgUrl").ifBlank { null }
    }

    /** Uploads a sticker or attachment file for [userId]; its URL, or null. */
    suspend fun uploadFile(file: File, mime: String, userId: Long): String? {
        val fields = if (userId > 0L) mapOf("profileId" to userId.toString()) else emptyMap()
        val o = upload(
            method("msg.uploadImg", "messenger"), fields,
            listOf(Triple("uploaded_file", file.name, file.asRequestBody(mime.toMediaTypeOrNull())))
        )
        if (o.optBoolean("error", true)) return null
        return o.optString("imgUrl").ifBlank { null }
    }

    /** Creates a "group" or "channel"; the reply has the chat under "chat" or at the top level. */
    suspend fun createConversation(type: String, title: String): JSONObject =
        callApi(method("conversations.create", "chat"), mapOf("type" to type, "title" to title))

    /** Changes the given fields of a group or channel (null ones are left as they are). */
    suspend fun updateConversation(chatId: Int, title: String? = null, bio: String? = null, photoUrl: String? = null): JSONObject {
        val params = mutableMapOf("chatId" to chatId.toString())
        if (title != null) params["title"] = title
        if (bio != null) params["bio"] = bio
        if (photoUrl != null) params["photoUrl"] = photoUrl
        return callApi(method("conversations.update", "chat"), params)
    }

    suspend fun updateGroup(chatId: Int, whoCanPost: String): JSONObject =
        callApi(method("conversations.update", "chat"), mapOf("chatId" to chatId.toString(), "whoCanPost" to whoCanPost))

    /** Group or channel info: title, bio, photoUrl, inviteCode, chatType, role, whoCanPost. */
    suspend fun getChat(chatId: Int): JSONObject = callApi(method("conversations.get", "chat"), mapOf("chatId" to chatId.toString()))

    suspend fun fetchChatInfo(chatId: Int): JSONObject = getChat(chatId)

    /** Joins the chat of an invite link or code. */
    suspend fun conversation(link: String): JSONObject {
        val code = link.trimEnd('/').substringAfterLast('/')
        return callApi(method("conversations.join", "chat"), mapOf("link" to link, "inviteCode" to code))
    }

    suspend fun setChatMember(chatId: Int, userId: Long, role: String, flags: Int): JSONObject =
        callOrThrow(
            "conversations.setMember",
            mapOf("chatId" to chatId.toString(), "userId" to userId.toString(), "role" to role, "adminFlags" to flags.toString())
        )

    suspend fun setChatProfile(chatId: Int, title: String, bio: String): JSONObject {
        val o = updateConversation(chatId, title = title, bio = bio)
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        return o
    }

    /** Uploads a group photo and returns its URL. */
    suspend fun uploadChatPhoto(chatId: Int, bytes: ByteArray): String {
        val o = upload(
            method("conversations.uploadPhoto", "chat"), mapOf("chatId" to chatId.toString()),
            listOf(Triple("uploaded_file", "photo.jpg", bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())))
        )
        if (o.optBoolean("error", true)) throw IOException(o.optString("error_description").ifBlank { "error" })
        return o.optString("photoUrl", o.optString("imgUrl"))
    }

    // ---- stickers ----

    /** stickers.<action>: create, add, pack, delete, remove, rename. */
    suspend fun stickerAction(action: String, params: Map<String, String>): JSONObject = callApi(method("stickers.$action"), params)

    suspend fun getStickers(action: String, params: Map<String, String>): JSONObject = stickerAction(action, params)

    // wave5-rest2
    /** The search that api.SearchAppsContinuation re-enters: the facade's one search, callable from Java. */
    @JvmName("searchApps")
    suspend fun searchApps(query: String): Result<ExploreData> = search(query)

    // wave5-chat-b
    /** Makes a new invite code for chat [chatId]; null when the call fails or the server refuses. */
    suspend fun resetJoinCode(chatId: Int): String? =
        runCatching { callApi(method("conversations.regenerateInvite", "chat"), mapOf("chatId" to chatId.toString())) }.getOrNull()
            ?.takeUnless { it.optBoolean("error", false) }?.optString("inviteCode")?.takeIf { it.isNotBlank() }

    // wave5-r3-ui
    /** Sets the status flag of post [itemId] (ui.components.MediaLoader); the reply carries error/error_description. */
    suspend fun updateStatus(itemId: Long, status: Boolean): JSONObject =
        callApi(method("items.updateStatus"), mapOf("itemId" to itemId.toString(), "status" to if (status) "1" else "0"))
}

private fun JSONObject.toMap(): Map<String, Any?> {
    val out = LinkedHashMap<String, Any?>()
    for (k in keys()) out[k] = opt(k).let { if (it == JSONObject.NULL) null else it }
    return out
}
