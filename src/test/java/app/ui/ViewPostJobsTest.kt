/*
 * Tests the post screens end to end under Robolectric. Accounts come from StubAccount, posts are
 * seeded and read back with ViewJobs.call, and screens are driven by clicks inside
 * ActivityScenario followed by ViewJobs.await. The composer tests reach NewItemActivity through
 * the intent that MainActivity's add button records, fill it in, press post, then poll the
 * account's wall through myLatest until the new post appears. The media composer tests first grant
 * storage permissions and register content for the picked URI, so the picker's answer can be read.
 * The menu tests share the private menu helper and check deletions on the server and reports in
 * StubBackend's log.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ui.ViewJobs.await
import app.ui.ViewJobs.call
import app.ui.ViewJobs.clickInRow
import app.ui.ViewJobs.context
import app.ui.ViewJobs.item
import app.ui.ViewJobs.open
import app.ui.ViewJobs.shows
import app.ui.ViewJobs.started
import ir.tallarel.network.HashtagsActivity
import ir.tallarel.network.LikersActivity
import ir.tallarel.network.MainActivity
import ir.tallarel.network.NewItemActivity
import ir.tallarel.network.R
import ir.tallarel.network.ViewItemActivity
import ir.tallarel.network.app.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import testing.StubAccount
import testing.StubBackend

/** The View post screens: composer, a post with its replies, likers, the post menu (delete, report). */
@RunWith(RobolectricTestRunner::class)
class ViewPostJobsTest {
    private val app get() = App.getInstance()
    /**
     * nanoTime makes the tag differ between test instances, so texts and hashtags searched on
     * screen match only this test's posts.
     */
    private val tag = "t" + System.nanoTime()

    /**
     * Runs ViewJobs.start, which initializes StubFirebase, before every test.
     */
    @Before
    fun start() = ViewJobs.start()

    /** My newest top-level post on the server. */
    private fun myLatest(): JSONObject? =
        call("wall.get", "profileId" to app.accountId).getJSONArray("items").let { if (it.length() == 0) null else it.getJSONObject(0) }

    /** The composer as MainActivity's add button opens it. */
    private fun composer(): Intent {
        // MainActivity is launched only to press the add button; the scenario closes after the
        // block, but the recorded start request remains.
        ViewJobs.launch<MainActivity>(Intent(context, MainActivity::class.java)).use { s ->
            s.onActivity { it.findViewById<View>(R.id.btn_float_add_content)!!.performClick() }
        }
        // started() hands back the last recorded start request, which is checked to be the
        // composer before it is returned.
        return started()!!.also { assertEquals(NewItemActivity::class.java.name, it.component!!.className) }
    }

    /** A text post with a poll, written in the composer from MainActivity's add button. */
    @Test
    fun composeATextPostWithAPoll() {
        // myLatest reads the wall of app.accountId, so the writer must be the signed-in account.
        StubAccount.signUp("writer")
        val text = "my first post $tag"
        ViewJobs.launch<NewItemActivity>(composer()).use { s ->
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.postEdit)!!.setText(text)
                // The poll fields are filled only after the poll button has been pressed.
                a.findViewById<View>(R.id.add_poll_button)!!.performClick()
                a.findViewById<EditText>(R.id.poll_question_edit)!!.setText("Tea or coffee?")
                a.findViewById<EditText>(R.id.poll_choice_1)!!.setText("tea")
                a.findViewById<EditText>(R.id.poll_choice_2)!!.setText("coffee")
                a.findViewById<View>(R.id.compose_post_button)!!.performClick()
            }
            // Polls until wall.get returns at least one item; myLatest gives null while the wall
            // is empty.
            await { myLatest() != null }
            var done = false
            // A finished composer may already be destroyed, so the scenario reaching DESTROYED
            // also ends the wait.
            await { s.onActivity { done = it.isFinishing }; done || s.state == androidx.lifecycle.Lifecycle.State.DESTROYED }
        }
        val post = myLatest()!!
        assertEquals(text, post.getString("post"))
        // The question and the two choices come back as pollQuestion, g1 and g2.
        assertEquals(listOf("Tea or coffee?", "tea", "coffee"), listOf(post.getString("pollQuestion"), post.getString("g1"), post.getString("g2")))
    }

    /** An image picked from the gallery is uploaded (items.uploadImg) and posted with the text. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the thumbnail decodes the picked file
    fun composeAPostWithAnImage() {
        StubAccount.signUp("photographer")
        // The permissions are granted up front so that pressing the add button leads to the picker
        // in the test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val jpeg = Uri.parse("content://media/picked/1")
        // A 4 by 4 RGB image encoded to bytes with ImageIO; the shadow resolver returns these
        // bytes for the picked URI.
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStream(jpeg, bytes.inputStream())
        val text = "look at this $tag"
        ViewJobs.launch<NewItemActivity>(composer()).use { s ->
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.postEdit)!!.setText(text)
                a.findViewById<View>(R.id.add_image_button)!!.performClick()
                (ViewJobs.dialog() as android.app.AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
                val picker = shadowOf(a).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                // Hands the picker's request back as RESULT_OK with the registered URI, as a real
                // pick would.
                shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(jpeg))
            }
            s.onActivity { it.findViewById<View>(R.id.compose_post_button)!!.performClick() }
            await { myLatest() != null }
        }
        val post = myLatest()!!
        assertEquals(text, post.getString("post"))
        // The URL is used as the failure message; the check only needs it to contain /uploads/,
        // showing the image went through the upload.
        assertTrue(post.getString("imgUrl"), post.getString("imgUrl").contains("/uploads/"))
    }

    /** A video picked from the gallery is uploaded with its cover (gallery.uploadVideo) and posted with the text. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cover is drawn from the saved file
    fun composeAPostWithAVideo() {
        StubAccount.signUp("filmmaker")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 2048 zero bytes are enough for a file; the shadow retriever below supplies the width,
        // height, duration and frame the composer reads.
        val clip = java.io.File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // The clip's cover frame, as the device's media retriever would read it.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4")
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0")
        // The frame at time 0 matches the duration of 0, so a 4 by 4 cover is found for the clip.
        ShadowMediaMetadataRetriever.addFrame(clip.path, 0L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val text = "watch this $tag"
        ViewJobs.launch<NewItemActivity>(composer()).use { s ->
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.postEdit)!!.setText(text)
                a.findViewById<View>(R.id.add_video_button)!!.performClick()
                val picker = shadowOf(a).nextStartedActivityForResult
                // Pressing the video button must start a picker for video/mp4; its answer is the
                // file URI of the clip.
                assertEquals("video/mp4", picker.intent.type)
                shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
            }
            s.onActivity { it.findViewById<View>(R.id.compose_post_button)!!.performClick() }
            await { myLatest() != null }
        }
        val post = myLatest()!!
        assertEquals(text, post.getString("post"))
        // As with images, the video URL must point under /uploads/.
        assertTrue(post.getString("videoUrl"), post.getString("videoUrl").contains("/uploads/"))
    }

    /** A feed row opens the post (ViewItemActivity) with its replies; the reply bar posts a reply. */
    @Test
    fun openAPostWithRepliesAndReply() {
        StubAccount.signUp("author")
        val text = "discuss $tag"
        val id = ViewJobs.post(text)
        // parentPostId makes this a reply to the post, so it shows in the post's replies rather
        // than as a new top-level post.
        ViewJobs.post("first reply $tag", "parentPostId" to id)
        StubAccount.signUp("guest")
        // feedMode 0 picks the home tab that lists the stream, where a stranger's post appears.
        app.feedMode = 0
        open<MainActivity>(Intent(context, MainActivity::class.java), text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.itemCommentButton) }
        }
        // The comment button must record a start request for ViewItemActivity.
        val intent = started()!!
        assertEquals(ViewItemActivity::class.java.name, intent.component!!.className)
        // The screen counts as open once the first reply is shown; the post's own text must be
        // there too.
        open<ViewItemActivity>(intent, "first reply $tag").use { s ->
            s.onActivity { a ->
                assertTrue(shows(a, text))
                a.findViewById<EditText>(R.id.detail_reply_input)!!.setText("my reply $tag")
                a.findViewById<View>(R.id.detail_reply_send)!!.performClick()
            }
            // Two replies: the seeded one and the one just sent.
            await { call("item.getReplies", "itemId" to id).getInt("count") == 2 }
            var seen = false
            await { s.onActivity { seen = shows(it, "my reply $tag") }; seen }
        }
    }

    /** A row's counters open who liked the post (LikersActivity). */
    @Test
    fun likersListShowsWhoLiked() {
        StubAccount.signUp("author")
        val text = "liked $tag"
        val id = ViewJobs.post(text)
        // The fan's username is what the likers list must show, and the fan, now signed in, gives
        // the like.
        val fan = StubAccount.signUp("fan").getString("username")
        call("likes.like", "itemId" to id, "like" to 1)
        app.feedMode = 0
        open<MainActivity>(Intent(context, MainActivity::class.java), text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.item_counters_container_button) }
        }
        val intent = started()!!
        assertEquals(LikersActivity::class.java.name, intent.component!!.className)
        open<LikersActivity>(intent, fan).close()
    }

    /**
     * Used by both menu tests: opens the row's action sheet, then presses the given entry.
     */
    private fun menu(a: Activity, text: String, button: Int) {
        clickInRow(a, text, R.id.itemMenuButton)
        // A ripple row hands its click to its child.
        (ViewJobs.dialog().findViewById<android.view.ViewGroup>(button)!!).getChildAt(0).performClick()
    }

    /** The menu of my own post deletes it after confirming; the row goes and the server removes it. */
    @Test
    fun deleteMyPostFromItsMenu() {
        StubAccount.signUp("owner")
        // The hashtag puts the post in the HashtagsActivity list used below.
        val text = "delete me #$tag"
        val id = ViewJobs.post(text)
        open<HashtagsActivity>(Intent(context, HashtagsActivity::class.java).putExtra("hashtag", tag), text).use { s ->
            s.onActivity { a ->
                menu(a, text, R.id.delete_button)
                (ViewJobs.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            // item.get answers with an error once the server has removed the post.
            await { call("item.get", "itemId" to id).optBoolean("error") }
            s.onActivity { assertTrue(!shows(it, text)) }
        }
    }

    /** The menu of another's post reports it with the chosen reason. */
    @Test
    fun reportAPostFromItsMenu() {
        StubAccount.signUp("spammer")
        val text = "buy now #$tag"
        val id = ViewJobs.post(text)
        // The reporter's username is part of the log line looked up below.
        val me = StubAccount.signUp("reporter").getString("username")
        open<HashtagsActivity>(Intent(context, HashtagsActivity::class.java).putExtra("hashtag", tag), text).use { s ->
            s.onActivity { a ->
                menu(a, text, R.id.report_button)
                val d = ViewJobs.dialog() as AlertDialog
                // Reason 2 is checked; the log line must end with that same index.
                d.listView.setItemChecked(2, true)
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            // Idling the main looper lets the report request complete before the log is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(StubBackend.logLine("from $me: item $id").endsWith("abuse 2"))
        }
    }
}
