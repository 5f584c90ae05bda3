/*
 * Feeds push payloads to the Firebase messaging service as Firebase would deliver them. It then
 * inspects the resulting notifications through the shadowed NotificationManager and presses their
 * action buttons. Each test starts signed in as a fresh account with English texts, so channel
 * checks and button titles are stable. Duplicates are checked by event id and by chat message id,
 * and muting by chat id. The Like and Mark as read buttons are followed to the server by polling
 * raw API calls until their effect shows.
 */
package app.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import api.ApiClient
import api.ChatMutes
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.app.App
import ir.tallarel.network.compose.push.NotificationActionReceiver
import ir.tallarel.network.service.MyFcmListenerService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount

/** Pushes through the Firebase service become notifications; their buttons reach the server.
 * Pending: moves to src/test/java once app/chat/util/ChatSupport.kt and app/config/AudioProcessor.java
 * are in the build (the push files and TallarelComposeActivity wait on them).
 */
@RunWith(RobolectricTestRunner::class)
class PushNotifierTest {
    /**
     * Getters rather than stored values, so each access reads the current App instance and its
     * notification service.
     */
    private val app get() = App.getInstance()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The sign-up reply of the account made before each test; use makes it the session again after
     * another sign-up.
     */
    private lateinit var me: JSONObject

    @Before
    fun signIn() {
        me = StubAccount.signUp("push")
        // English button titles and texts.
        LanguageSettings.languageState.value = Language.EN
    }

    /** Hands [data] to the Firebase service as Firebase would: a RemoteMessage over the data bundle. */
    private fun push(vararg data: Pair<String, Any>) {
        val bundle = Bundle()
        bundle.putString("from", "1234567890")
        // RemoteMessage data is a map of strings, so every value is put with toString.
        for ((k, v) in data) bundle.putString(k, v.toString())
        // A service created by Robolectric receives the message directly, so no Firebase
        // connection is involved.
        val service = Robolectric.buildService(MyFcmListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(bundle))
    }

    private fun shown(): List<Notification> = shadowOf(manager).allNotifications

    /**
     * nanoTime gives each push its own event id, so duplicate suppression applies only where a
     * test reuses an id.
     */
    private fun eventId() = System.nanoTime().toString()

    /** Makes the account of a sign-up reply the session again. */
    private fun use(account: JSONObject) {
        app.accountId = account.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = account.getString("accessToken")
    }

    @Test
    fun likePushShowsInSocialChannel() {
        push("type" to 3, "eventId" to eventId(), "fromUserId" to 999, "fromUserFullname" to "Sara", "msg" to "liked your post", "itemId" to 12)
        val n = shown().single()
        // The push with type 3 must land in the social channel, with the sender's name as its
        // title.
        assertEquals("tallarel_social", n.channelId)
        assertEquals("Sara", n.extras.getString(Notification.EXTRA_TITLE))
        // Likes carry no buttons.
        assertEquals(0, n.actions?.size ?: 0)
    }

    @Test
    fun chatAndHighlightPushesUseTheirChannels() {
        push("type" to 9, "eventId" to eventId(), "msgId" to System.nanoTime(), "itemId" to 4242, "fromUserId" to 999,
            "fromUserFullname" to "Sara", "msgMessage" to "hello")
        // Taking nanoTime modulo 100000 keeps the item id under 100000 while still varying it
        // between runs.
        push("type" to 30, "eventId" to eventId(), "itemId" to System.nanoTime() % 100000, "fromUserFullname" to "Reza")
        // One push of each type yields two notifications, one per channel.
        assertEquals(setOf("tallarel_messages", "tallarel_highlights"), shown().map { it.channelId }.toSet())
        val chat = shown().first { it.channelId == "tallarel_messages" }
        assertEquals("hello", chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("Reply", "Mark as read"), chat.actions.map { it.title.toString() })
        // The chat notification's tag is built from its chat id, 4242 here.
        assertEquals("chat:4242", shadowOf(manager).activeNotifications.first { it.notification.channelId == "tallarel_messages" }.tag)
    }

    @Test
    fun duplicatePushIsShownOnce() {
        val id = eventId()
        val data = arrayOf<Pair<String, Any>>("type" to 6, "eventId" to id, "fromUserId" to 999, "fromUserFullname" to "Sara", "msg" to "replied", "itemId" to 77)
        push(*data)
        push(*data)
        // The same event id sent twice becomes a single notification.
        assertEquals(1, shown().size)
        // A chat message delivered twice under new event ids is still shown once, by its msgId.
        val msgId = System.nanoTime()
        push("type" to 9, "eventId" to eventId(), "msgId" to msgId, "itemId" to 55, "fromUserId" to 999, "msgMessage" to "hi")
        push("type" to 9, "eventId" to eventId(), "msgId" to msgId, "itemId" to 55, "fromUserId" to 999, "msgMessage" to "hi")
        // Two chat pushes with new event ids but the same msgId add one notification, so the total
        // rises from 1 to 2.
        assertEquals(2, shown().size)
    }

    @Test
    fun mutedChatIsSkipped() {
        // Muting chat 31337 suppresses its message, while chat 31338 is unaffected.
        ChatMutes.setChatMuted(app, 31337, true)
        push("type" to 9, "eventId" to eventId(), "msgId" to System.nanoTime(), "itemId" to 31337, "fromUserId" to 999, "msgMessage" to "psst")
        assertTrue(shown().isEmpty())
        // Another chat still notifies.
        push("type" to 9, "eventId" to eventId(), "msgId" to System.nanoTime(), "itemId" to 31338, "fromUserId" to 999, "msgMessage" to "hey")
        assertEquals(1, shown().size)
    }

    /** Presses [button] of [n] as the system would: its broadcast goes to the action receiver. */
    private fun press(n: Notification, button: String) {
        val action = n.actions.first { it.title.toString() == button }
        val intent = shadowOf(action.actionIntent).savedIntent
        // Registers NotificationActionReceiver for the action of the button's intent, so the
        // broadcast sent next reaches it; idling the main looper then runs it.
        app.registerReceiver(NotificationActionReceiver(), IntentFilter(intent.action), Context.RECEIVER_NOT_EXPORTED)
        action.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits (up to 10 s) for the server to show what the button did. */
    private fun waitFor(what: String, check: () -> Boolean) {
        // 100 tries spaced 100 ms apart give the 10 second limit; the main looper is idled between
        // tries so that work posted back to it can run.
        repeat(100) {
            if (check()) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("the server never showed: $what")
    }

    private fun call(method: String, vararg params: Pair<String, String>): JSONObject =
        runBlocking { ApiClient.callApi("https://app.example/api/v2/method/$method", mapOf(*params)) }

    @Test
    fun likeButtonReachesTheServer() {
        val author = StubAccount.signUp("author")
        val post = runBlocking { ApiClient.createPost("a post to like", 0L) }
        // The item id is taken from itemId, or else from item.id, and is 0 when neither is
        // present; the assertion then rejects 0.
        val postId = post.optLong("itemId", post.optJSONObject("item")?.optLong("id") ?: 0L)
        assertTrue(post.toString(), postId > 0)
        // The push is shown to the account signed up before the test, so the like is made by that
        // account.
        use(me)
        push("type" to 6, "eventId" to eventId(), "fromUserId" to author.getLong("accountId"), "fromUserFullname" to "Author",
            "msg" to "replied", "itemId" to postId)
        val n = shown().single()
        press(n, "Like")
        // items.get must report myLike as true, and then the notification must be cancelled.
        waitFor("the like") { call("items.get", "itemId" to postId.toString()).toString().contains("\"myLike\":true") }
        waitFor("the notification cancelled") { shadowOf(manager).allNotifications.isEmpty() }
    }

    @Test
    fun markReadButtonReachesTheServer() {
        StubAccount.signUp("sender")
        // The reply to the sent message supplies the chatId and msgId that the push below carries.
        val sent = runBlocking { ApiClient.sendMessage(me.getLong("accountId"), 0, "are you there?") }
        assertFalse(sent.toString(), sent.optBoolean("error", true))
        val chatId = sent.getInt("chatId")
        use(me)
        // Reads messagesCount from dialogs.get, or -1 if it is absent; it reads 1 before the
        // button is pressed and must reach 0 after.
        val unread = { call("dialogs.get").optInt("messagesCount", -1) }
        assertEquals(1, unread())
        push("type" to 9, "eventId" to eventId(), "msgId" to sent.getLong("msgId"), "itemId" to chatId, "fromUserId" to 999,
            "fromUserFullname" to "Sender", "msgMessage" to "are you there?")
        press(shown().single(), "Mark as read")
        waitFor("the chat read") { unread() == 0 }
    }
}
