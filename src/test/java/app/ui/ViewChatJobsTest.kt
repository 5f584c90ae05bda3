/*
 * Drives the messaging screens with the View stack against the stub backend: the conversation
 * list, and a chat opened from a profile. Each test creates two stub accounts, has Ann message the
 * other one through the API, switches the app session to the recipient with use, and launches the
 * screen in an ActivityScenario. The checks first read visible texts from the views, then confirm
 * the server side by fetching Ann's view of the chat through ViewRun.call.
 */
package app.ui

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import ir.tallarel.network.ChatActivity
import ir.tallarel.network.DialogsActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.StubAccount
import testing.ViewRun

/** The View messaging screens: the conversation list (DialogsActivity) and the chat (ChatActivity / MediaFragment). */
@RunWith(RobolectricTestRunner::class)
class ViewChatJobsTest {
    private val app get() = App.getInstance()
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Points the app's session at this account, with userId set to the same value as accountId.
     */
    private fun use(account: JSONObject) {
        app.accountId = account.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = account.getString("accessToken")
    }

    /** Runs the main looper (where Volley answers) until [done], up to 15 s. */
    private fun await(@Suppress("UNUSED_PARAMETER") what: String, done: () -> Boolean) = ViewRun.await(done)

    private fun texts(view: View) = ViewRun.texts(view)

    /** Ann writes to a fresh account (me); returns Ann's account, the session is mine. */
    private fun annWritesToMe(text: String): Pair<JSONObject, JSONObject> {
        // Both accounts are new, so the conversation holds exactly Ann's one message.
        val me = StubAccount.signUp("me")
        val ann = StubAccount.signUp("ann")
        val sent = ViewRun.call(ann, "msg.new", "profileId" to me.getString("accountId"), "messageText" to text)
        // Fails early, showing the server reply, if the send was refused.
        assertEquals(sent.toString(), false, sent.getBoolean("error"))
        // The session switches to me only after Ann's message, which is sent with her own
        // credentials.
        use(me)
        return ann to me
    }

    /** The list shows the conversation Ann started; tapping its row opens her chat with her id. */
    @Test
    fun conversationListShowsTheChatAndOpensIt() {
        val (ann, _) = annWritesToMe("hello from ann")
        ActivityScenario.launch<DialogsActivity>(Intent(context, DialogsActivity::class.java)).use { scenario ->
            var list: RecyclerView? = null
            scenario.onActivity { list = it.findViewById(R.id.recycler_view) }
            // Waits for both an adapter item and a laid-out child, since getChildAt(0) below needs
            // a view.
            await("the row") { (list!!.adapter?.itemCount ?: 0) > 0 && list!!.childCount > 0 }
            val shown = texts(list!!.getChildAt(0))
            assertTrue(shown.toString(), shown.any { it.contains(ann.getString("fullname")) })
            assertTrue(shown.toString(), shown.any { it.contains("hello from ann") })
            list!!.getChildAt(0).performClick()
            // The started chat is read from the application's shadow.
            val next = shadowOf(context).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, next.component!!.className)
            assertEquals(ann.getLong("accountId"), next.getLongExtra("profileId", 0))
            // chatId is read as a Number, so the check holds whether it was put as an Int or a
            // Long.
            assertTrue((next.extras!!.get("chatId") as Number).toInt() > 0)
        }
    }

    /** ChatActivity as ProfileActionListener #2 opens it from a profile: no chat id yet, the peer by profileId. */
    private fun chatWith(peer: JSONObject): ActivityScenario<ChatActivity> = ActivityScenario.launch(
        Intent(context, ChatActivity::class.java)
            .putExtra("chatId", 0)
            .putExtra("profileId", peer.getLong("accountId"))
            .putExtra("withProfile", peer.getString("fullname"))
            .putExtra("with_user_username", peer.getString("username"))
            .putExtra("with_user_fullname", peer.getString("fullname"))
            .putExtra("with_user_photo_url", "")
            .putExtra("with_user_state", 0)
            .putExtra("with_user_verified", 0)
            .putExtra("fromUserId", 0L)
            .putExtra("toUserId", 0L)
    )

    /**
     * Returns the chat's MediaFragment, read on the main thread through onActivity.
     */
    private fun chatOf(scenario: ActivityScenario<ChatActivity>): MediaFragment {
        var f: MediaFragment? = null
        scenario.onActivity { f = it.currentFragment as MediaFragment }
        return f!!
    }

    /** Ann's view of her chat with me, from the stand-in. */
    private fun annSees(ann: JSONObject, me: JSONObject): JSONObject = ViewRun.call(ann, "chat.get", "profileId" to me.getString("accountId"))

    /** The chat shows Ann's message and marks it read; blank text is refused, a typed message is sent and stored. */
    @Test
    fun chatReadsMarksReadAndSends() {
        val (ann, me) = annWritesToMe("are you there?")
        chatWith(ann).use { scenario ->
            val chat = chatOf(scenario)
            // One item, which is Ann's message.
            await("the messages") { chat.listView.adapter.count == 1 }
            assertTrue(texts(chat.listView).toString(), texts(chat.listView).contains("are you there?"))
            // Opening the chat must mark Ann's message read, which makes seenAt positive in her
            // copy.
            await("the read mark") { annSees(ann, me).getJSONArray("messages").getJSONObject(0).optLong("seenAt") > 0 }
            // Blank text is refused in place with the "enter a message" hint.
            chat.messageEditText.setText("   ")
            chat.sendButton.performClick()
            assertEquals(context.getString(R.string.msg_enter_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            chat.messageEditText.setText("yes, here")
            chat.sendButton.performClick()
            await("the sent message") { chat.listView.adapter.count == 2 }
            assertTrue(texts(chat.listView).toString(), texts(chat.listView).contains("yes, here"))
            // Sending a message clears the input box.
            assertEquals("", chat.messageEditText.text.toString())
        }
        // Ann's message is at index 0, so my reply is at index 1, with me as the sender.
        val stored = annSees(ann, me).getJSONArray("messages").getJSONObject(1)
        assertEquals("yes, here", stored.getString("message"))
        assertEquals(me.getLong("accountId"), stored.getLong("fromUserId"))
    }

    /** A picked photo is uploaded and sent; a sticker from the sticker sheet is sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo's preview is decoded
    fun chatSendsAPhotoAndASticker() {
        val (ann, me) = annWritesToMe("send me something")
        // A sticker pack with one cat sticker is created on the server, so the sheet has exactly
        // one item.
        runBlocking { ApiClient.getStickers("create", mapOf("title" to "Cats", "urls" to "[\"https://app.example/s/cat.webp\"]")) }
        // Granting the media permission lets the gallery button go straight to the picker.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val photo = android.net.Uri.parse("content://media/picked/1")
        // A 4×4 JPEG is registered for the content URI so the picked photo can be opened and
        // decoded.
        val bytes = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        shadowOf(context.contentResolver).registerInputStream(photo, java.io.ByteArrayInputStream(bytes))
        chatWith(ann).use { scenario ->
            val chat = chatOf(scenario)
            await("the messages") { chat.listView.adapter.count == 1 }
            chat.imageButton.performClick()
            chat.attachSheet.findViewById<View>(R.id.gallery_button)!!.performClick()
            scenario.onActivity { a ->
                val picker = shadowOf(a).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                // The picker's result is fed back with the URI, and the preview must then be
                // showing before sending.
                shadowOf(a).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().setData(photo))
            }
            assertEquals(View.VISIBLE, chat.previewLayout.visibility)
            chat.sendButton.performClick()
            await("the photo message") { chat.listView.adapter.count == 2 }
            // Sending hides the preview once the photo message is in the list.
            assertEquals(View.GONE, chat.previewLayout.visibility)

            chat.imageButton.performClick()
            chat.attachSheet.findViewById<View>(R.id.stickers_button)!!.performClick()
            val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            val grid = sheet.findViewById<RecyclerView>(R.id.recycler_view)!!
            // Waits until the grid is visible with its one sticker.
            await("the stickers") { grid.visibility == View.VISIBLE && grid.childCount == 1 }
            (grid.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick() // the ripple hands clicks to its child
            await("the sticker message") { chat.listView.adapter.count == 3 }
        }
        val stored = annSees(ann, me).getJSONArray("messages")
        // On the server, message 1 carries an image URL and message 2 the sticker's URL.
        assertTrue(stored.getJSONObject(1).toString(), stored.getJSONObject(1).optString("imgUrl").isNotEmpty())
        assertEquals("https://app.example/s/cat.webp", stored.getJSONObject(2).getString("stickerImgUrl"))
    }
}
