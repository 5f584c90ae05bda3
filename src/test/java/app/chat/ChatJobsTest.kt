/*
 * Runs ApiClient's messaging calls against StubBackend with two accounts, switching which account
 * App holds before each call. signUp registers a fresh user and makes it current. asUser sets an
 * account and runs a suspend block to completion. listen opens a realtime WebSocket for an
 * account, and next picks that socket's events out by name. The tests cover dialogs, reading,
 * replies, edits, deletes, read marks, paging, attachments, sticker packs, mutes, and groups and
 * channels.
 */
package app.chat

import android.net.Uri
import api.ApiClient
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubBackend
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The messaging calls of the chat screens against the stand-in backend, with two accounts. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * Id, access token and username of a signed-up user: enough for use to act as them.
     */
    private class Account(val id: Long, val token: String, val name: String)

    /**
     * A getter, so each use asks App.getInstance() again.
     */
    private val app get() = App.getInstance()

    private fun signUp(prefix: String): Account {
        /**
         * Zeroed so that no earlier account is current during the sign-up call.
         */
        app.accountId = 0L
        /**
         * The last 8 digits of nanoTime make the name unique per run, e.g. ann12345678.
         */
        val name = prefix + System.nanoTime().toString().takeLast(8)
        val o = runBlocking {
            ApiClient.callApi(
                "https://app.example/api/v2/method/account.signUp",
                mapOf("username" to name, "fullname" to name, "password" to "secret123"),
            )
        }
        /**
         * optBoolean defaults to true, so a reply lacking error also fails; the reply itself
         * becomes the failure message.
         */
        assertFalse(o.toString(), o.optBoolean("error", true))
        /**
         * also(use) makes the new account current, so after two sign-ups the second is the acting
         * user.
         */
        return Account(o.getLong("accountId"), o.getString("accessToken"), name).also { use(it) }
    }

    /**
     * accountId and userId both take the id; accessToken authenticates the calls that follow.
     */
    private fun use(a: Account) {
        app.accountId = a.id
        app.userId = a.id
        app.accessToken = a.token
    }

    /**
     * use runs before the block, so its calls act as a, and a stays current afterward.
     */
    private fun <T> asUser(a: Account, block: suspend () -> T): T {
        use(a)
        return runBlocking { block() }
    }

    /** The realtime events pushed to [a]. */
    private fun listen(a: Account): LinkedBlockingQueue<JSONObject> {
        val events = LinkedBlockingQueue<JSONObject>()
        // The token is URL-encoded because it travels in the query string; the address passes
        // through App.backendUrl.
        val url = App.backendUrl("wss://realtime.example/ws?accountId=${a.id}&accessToken=" + URLEncoder.encode(a.token, "UTF-8"))
        val opened = LinkedBlockingQueue<Boolean>()
        OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) { opened.add(true) }
            // runCatching drops frames that aren't JSON instead of failing the listener.
            override fun onMessage(webSocket: WebSocket, text: String) { runCatching { events.add(JSONObject(text)) } }
        })
        // Waits up to 5 seconds for onOpen, so events sent right after aren't missed; the test
        // fails otherwise.
        assertNotNull("websocket opened", opened.poll(5, TimeUnit.SECONDS))
        return events
    }

    /**
     * Polls in 200 ms steps for up to 5 seconds until an event with this name arrives; events with
     * other names are taken off the queue and lost.
     */
    private fun next(events: LinkedBlockingQueue<JSONObject>, event: String): JSONObject {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            val e = events.poll(200, TimeUnit.MILLISECONDS) ?: continue
            if (e.optString("event") == event) return e
        }
        throw AssertionError("no $event event")
    }

    @Before
    fun backend() {
        // Points ApiClient at StubBackend before each test.
        StubBackend.use()
    }

    @Test
    fun j41_conversationListShowsTheNewChatWithItsPreviewAndUnreadCount() {
        val a = signUp("ann")
        val b = signUp("bob")
        // sendText returns null on success and a non-null error otherwise, as the empty-message
        // test shows.
        asUser(a) { assertNull(ApiClient.sendText(app, a.id, b.id, 0, "hello bob", null)) }
        val dialogs = asUser(b) { ApiClient.getDialogs() }
        val rows = dialogs.getJSONArray("items")
        assertEquals(1, rows.length())
        val row = rows.getJSONObject(0)
        assertEquals(a.id, row.getJSONObject("withUser").getLong("id"))
        assertEquals("hello bob", row.getString("preview"))
        // One unread message from a, seen from b's dialog list.
        assertEquals(1, row.getInt("unreadCount"))
    }

    @Test
    fun j42_readSendReplyEditDeleteTypingReadMarksAndSavedMessages() {
        val a = signUp("ann")
        val b = signUp("bob")
        // Both sockets open before the first send, so no event is lost.
        val bEvents = listen(b)
        val aEvents = listen(a)

        asUser(a) { assertNull(ApiClient.sendText(app, a.id, b.id, 0, "first", null)) }
        assertEquals("first", next(bEvents, "message.new").getString("message"))

        val opened = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }
        assertNull(opened.error)
        assertEquals(listOf("first"), opened.messages.map { it.text })
        val first = opened.messages.single()
        assertFalse(first.isMine)
        // With one unread message, the first unread and the newest are both that message.
        assertEquals(first.id, opened.firstUnreadId)
        assertEquals(first.id, opened.newestMessageId)

        // typing, then a reply
        asUser(b) { ApiClient.sendTyping(b.id, a.id, opened.groupId) }
        assertEquals(b.id, next(aEvents, "typing").getLong("userId"))
        // Passing first as the last argument makes this a reply to it; the pushed event carries
        // its id and text.
        asUser(b) { assertNull(ApiClient.sendText(app, b.id, a.id, opened.groupId, "a reply", first)) }
        val reply = next(aEvents, "message.new")
        assertEquals(first.id, reply.getLong("replyToId"))
        assertEquals("first", reply.getString("replyText"))

        // read marks: b read "first", a sees it seen
        asUser(b) { ApiClient.markRead(b.id, a.id, opened.groupId, setOf(first.id)) }
        assertEquals(b.id, next(aEvents, "message.seen").getLong("userId"))
        val mine = asUser(a) { ApiClient.openChat(app, a.id, b.id, 0, false) }.messages
        // a reopens the chat after b's read mark, so first now shows as seen.
        assertTrue(mine.first { it.id == first.id }.seen)
        assertTrue(mine.first { it.id == first.id }.isMine)

        // edit and delete
        asUser(a) { assertNull(ApiClient.editMessage(mine.first { it.id == first.id }, "first, edited")) }
        assertEquals("first, edited", next(bEvents, "message.edited").getString("message"))
        val edited = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.messages.first { it.id == first.id }
        assertTrue(edited.edited)
        // a deleting b's reply must fail; the non-null result is the refusal.
        asUser(a) { assertNotNull("someone else's message", ApiClient.deleteMessage(reply.let { m -> mine.first { it.id == m.getLong("msgId") } }, b.id, 0)) }
        asUser(a) { assertNull(ApiClient.deleteMessage(edited, b.id, 0)) }
        // The removal event names the edited message's id.
        assertEquals(first.id, next(bEvents, "message.removed").getLong("msgId"))
        assertEquals(listOf("a reply"), asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.messages.map { it.text })

        // saved messages: a copy in the chat with oneself
        val replyMsg = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.messages.single()
        asUser(b) { assertNull(ApiClient.saveToSavedMessages(replyMsg)) }
        // Saved messages are the chat whose peer is b itself, and the copy counts as b's own
        // message.
        val saved = asUser(b) { ApiClient.openChat(app, b.id, b.id, 0, false) }
        assertEquals(listOf("a reply"), saved.messages.map { it.text })
        assertTrue(saved.messages.single().isMine)
    }

    @Test
    fun j42_anEmptyMessageIsRefused() {
        val a = signUp("ann")
        val b = signUp("bob")
        // Whitespace-only text is refused, so nothing reaches b.
        asUser(a) { assertNotNull(ApiClient.sendText(app, a.id, b.id, 0, "   ", null)) }
        assertTrue(asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.messages.isEmpty())
    }

    @Test
    fun j42_olderPagesLoadBeforeTheOldestMessage() {
        val a = signUp("ann")
        val b = signUp("bob")
        // 35 messages, m0 to m34.
        asUser(a) { repeat(35) { ApiClient.sendText(app, a.id, b.id, 0, "m$it", null) } }
        val opened = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }
        // The first page holds the newest 30, m5 to m34, with hasOlder set; loadOlder before m5
        // then returns the remaining 5, m0 to m4, oldest first.
        assertEquals(30, opened.messages.size)
        assertTrue(opened.hasOlder)
        assertEquals("m34", opened.messages.last().text)
        val older = asUser(b) { ApiClient.loadOlder(b.id, a.id, opened.groupId, opened.messages.first().id) }
        assertEquals((0..4).map { "m$it" }, older.map { it.text })
        // latestMessageId agrees with the newest id that openChat reported.
        assertEquals(opened.newestMessageId, asUser(b) { ApiClient.latestMessageId(a.id, opened.groupId) })
        assertEquals(a.name, asUser(b) { ApiClient.loadPeer(a.id) }!!.name)
    }

    @Test
    fun j43_attachmentsStickersAndGifsAreUploadedAndSent() {
        val a = signUp("ann")
        val b = signUp("bob")
        // 2048 bytes of 0 to 255 repeated, as a non-empty file body.
        val file = File.createTempFile("notes", ".pdf").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        asUser(a) { assertNull(ApiClient.sendAttachment(app, a.id, b.id, 0, b.name, Uri.fromFile(file), AttachmentKind.File, null)) }
        // The GIF89a header followed by 64 zero bytes.
        val gif = File.createTempFile("fun", ".gif").apply { writeBytes("GIF89a".toByteArray() + ByteArray(64)) }
        asUser(a) { assertNull(ApiClient.sendGif(a.id, b.id, 0, gif.absolutePath, null)) }
        asUser(a) { assertNull(ApiClient.sendSticker(a.id, b.id, 0, "https://app.example/stickers/cat.webp")) }
        val msgs = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.messages
        assertEquals(3, msgs.size)
        // A file attachment's URL ends in #file, and mediaTypeLabel turns that into either of two
        // language labels.
        assertTrue(msgs[0].imgUrl, msgs[0].imgUrl.endsWith("#file"))
        assertTrue(mediaTypeLabel(msgs[0].messageType, msgs[0].imgUrl) in setOf("File", "\u0641\u0627\u06cc\u0644"))
        assertTrue(msgs[1].imgUrl, msgs[1].imgUrl.endsWith(".gif"))
        // A sticker arrives as message type 2, with its URL as the image.
        assertEquals(2, msgs[2].messageType)
        assertEquals("https://app.example/stickers/cat.webp", msgs[2].imgUrl)
    }

    @Test
    fun j44_stickerPacksAndTheirSixtyStickerLimit() {
        // urls(n, from) builds a JSON array of n sticker URLs numbered from from; for example,
        // urls(2, 3) holds 3 and 4.
        fun urls(n: Int, from: Int = 0) = JSONArray((from until from + n).map { "https://app.example/s/$it.webp" }).toString()
        val created = asUser(signUp("packs")) { ApiClient.getStickers("create", mapOf("title" to "Cats", "urls" to urls(3))) }
        assertFalse(created.toString(), created.optBoolean("error", true))
        val packId = created.getJSONObject("pack").getString("id")
        // 3 plus 57 fills the pack to exactly 60.
        val added = runBlocking { ApiClient.getStickers("add", mapOf("packId" to packId, "urls" to urls(57, 3))) }
        assertEquals(60, added.getJSONObject("pack").getJSONArray("stickers").length())
        // A 61st sticker is refused.
        val tooMany = runBlocking { ApiClient.getStickers("add", mapOf("packId" to packId, "urls" to urls(1, 100))) }
        assertTrue(tooMany.optBoolean("error"))
        // A new pack with 61 stickers is refused too.
        val overLimit = runBlocking { ApiClient.stickerAction("create", mapOf("title" to "Big", "urls" to urls(61))) }
        assertTrue(overLimit.optBoolean("error"))
        val renamed = runBlocking { ApiClient.stickerAction("rename", mapOf("packId" to packId, "title" to "Cats 2")) }
        assertEquals("Cats 2", renamed.getJSONObject("pack").getString("title"))
        val removed = runBlocking { ApiClient.stickerAction("remove", mapOf("packId" to packId, "url" to "https://app.example/s/0.webp")) }
        // Removing sticker 0 leaves 59.
        assertEquals(59, removed.getJSONObject("pack").getJSONArray("stickers").length())
        assertFalse(runBlocking { ApiClient.stickerAction("delete", mapOf("packId" to packId)) }.optBoolean("error", true))
    }

    @Test
    fun j45_mutingAChatIsStoredAndSynced() {
        val a = signUp("ann")
        val b = signUp("bob")
        asUser(a) { ApiClient.sendText(app, a.id, b.id, 0, "hi", null) }
        val chatId = asUser(b) { ApiClient.openChat(app, b.id, a.id, 0, false) }.groupId
        assertTrue(chatId > 0)
        // The mute is stored on the server and read back through chat.mutes.
        asUser(b) { assertFalse(ApiClient.setChatMuted(chatId, true).optBoolean("error", true)) }
        val mutes = asUser(b) { ApiClient.callApi("https://chat.example/api/v2/method/chat.mutes", emptyMap()) }
        assertEquals(chatId, mutes.getJSONArray("items").getJSONObject(0).getInt("chatId"))
        val prefs = app.getSharedPreferences("tallarel_chat_prefs", 0)
        // The preferences file is cleared afterward, so this local mute doesn't carry into other
        // tests.
        api.ChatMutes.setChatMuted(app, chatId, true)
        assertTrue(api.ChatMutes.isChatMuted(chatId, app))
        prefs.edit().clear().commit()
    }

    @Test
    fun j46_groupsAndChannelsCreateJoinPostLeaveAndDelete() {
        val a = signUp("ann")
        val b = signUp("bob")
        val group = asUser(a) { ApiClient.createConversation("group", "Friends") }
        val groupId = group.getInt("chatId")
        // Joining here takes the full join link; the channel join below passes only the invite
        // code.
        asUser(b) { assertFalse(ApiClient.conversation("https://app.example/join/" + group.getString("inviteCode")).optBoolean("error", true)) }
        // Group messages go to groupId, with peer 0.
        asUser(b) { assertNull(ApiClient.sendText(app, b.id, 0, groupId, "hi all", null)) }
        // Opened by chat id with the last flag set: kind 1 is a group, a is owner, there are 2
        // members, and b's message is listed.
        val seen = asUser(a) { ApiClient.openChat(app, a.id, 0L, groupId, true) }
        assertEquals(1, seen.kind)
        assertEquals("owner", seen.role)
        assertEquals(2, seen.memberCount)
        assertEquals(listOf("hi all"), seen.messages.map { it.text })
        assertEquals("member", asUser(b) { ApiClient.loadGroupInfo(b.id, groupId) }!!.role)

        val channel = asUser(a) { ApiClient.createConversation("channel", "News") }
        val channelId = channel.getInt("chatId")
        asUser(b) { ApiClient.conversation(channel.getString("inviteCode")) }
        val asReader = asUser(b) { ApiClient.openChat(app, b.id, 0L, channelId, true) }
        // kind 2 is a channel, and its reader can't post, so b's send returns an error while the
        // owner's succeeds.
        assertEquals(2, asReader.kind)
        assertFalse(asReader.canPost)
        asUser(b) { assertNotNull(ApiClient.sendText(app, b.id, 0, channelId, "me too", null)) }
        asUser(a) { assertNull(ApiClient.sendText(app, a.id, 0, channelId, "news", null)) }

        // After b leaves, the owner is the only member.
        asUser(b) { assertTrue(ApiClient.leaveGroup(groupId)) }
        assertEquals(1, asUser(a) { ApiClient.loadGroupInfo(a.id, groupId) }!!.memberCount)
        asUser(a) { assertTrue(ApiClient.deleteChat(0L, channelId, true)) }
        // Once the channel is deleted, opening it as b returns an error.
        assertNotNull(asUser(b) { ApiClient.openChat(app, b.id, 0L, channelId, true) }.error)
    }
}
