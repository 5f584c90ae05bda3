/*
 * Drives the media screens under Robolectric. Each test signs up an account with StubAccount,
 * seeds the server through ApiClient, launches the screen with the extras its callers pass, waits
 * through ViewRun.await, and then checks the fields the activity exposes. The private helpers wrap
 * ApiClient and ViewRun so every test reads as server call, launch, wait, assert. The gallery-list
 * test chains two screens: it taps a thumbnail, takes the intent the app asked to start, and
 * launches that intent itself, so the second screen sees exactly what the first sent.
 */
package app.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import app.feed2.ProfileThumbnailHolder2
import ir.tallarel.network.MediaActivity
import ir.tallarel.network.MediaViewerActivity
import ir.tallarel.network.PhotoViewActivity
import ir.tallarel.network.R
import ir.tallarel.network.VideoViewActivity
import ir.tallarel.network.ViewImageActivity
import ir.tallarel.network.ViewYouTubeVideoActivity
import kotlinx.coroutines.runBlocking
import model.MediaItem2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.ViewRun

/** The View media screens: image gallery, photo, video, YouTube stand-in, the video pager, a gallery item from the gallery list. */
@RunWith(RobolectricTestRunner::class)
class ViewMediaJobsTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs callApi to completion with runBlocking, so the server state is set before the next
     * line. Unlike ViewJobs.call, the params here are already strings and go into the map as they
     * are; with mapOf, a repeated key keeps its last value.
     */
    private fun call(method: String, vararg params: Pair<String, String>): JSONObject =
        runBlocking { ApiClient.callApi("https://app.example/api/v2/method/$method", mapOf(*params)) }

    /**
     * The label is never read; it only names, at the call site, what the wait is for. The waiting
     * itself is left to ViewRun.await.
     */
    private fun await(@Suppress("UNUSED_PARAMETER") what: String, done: () -> Boolean) = ViewRun.await(done)

    /**
     * The test below treats the result as plain strings, since it checks it with containsAll.
     */
    private fun texts(view: View) = ViewRun.texts(view)

    /** A post's gallery, opened as ItemClickListener #19 does, pages through every image item.getImages gives. */
    @Test
    fun galleryPagesThroughThePostsImages() {
        StubAccount.signUp("gallery")
        val urls = listOf("https://app.example/i/1.jpg", "https://app.example/i/2.jpg", "https://app.example/i/3.jpg")
        // postImg carries the first URL and images[0..2] carry all three, so the server has every
        // image the viewer must fetch.
        val post = call("items.new", "postText" to "three photos", "postImg" to urls[0],
            "images[0]" to urls[0], "images[1]" to urls[1], "images[2]" to urls[2])
        // Takes itemId, or else postId, or else 0 when neither is present; for example a reply
        // holding only postId 7 gives 7.
        val itemId = post.optLong("itemId", post.optLong("postId"))
        // Only the first image goes in the extras, with count 3 and position 0; the viewer has to
        // fetch the rest of the post's images by itemId.
        val intent = Intent(context, MediaViewerActivity::class.java)
            .putExtra("itemId", itemId).putExtra("count", 3).putExtra("position", 0)
            .putParcelableArrayListExtra("images", arrayListOf(MediaItem2(0, "", "", urls[0], "")))
        ActivityScenario.launch<MediaViewerActivity>(intent).use { scenario ->
            var viewer: MediaViewerActivity? = null
            scenario.onActivity { viewer = it }
            // The four pages are the one image passed in plus the three the server returns for the
            // post, which the next assert checks by dropping the first.
            await("the images") { viewer!!.pager.adapter!!.count == 4 }
            assertEquals(urls, viewer!!.itemsList.drop(1).map { it.imageUrl })
            // At position 0 the counter reads image_of(1, 4): the shown number is the page index
            // plus one, out of the full list size.
            assertEquals(context.getString(R.string.image_of, 1, 4), viewer!!.counterText.text.toString())
            viewer!!.pager.currentItem = 2
            // Idling the main looper lets the page change reach the counter before it is read;
            // page 2 must then show 3 of 4.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(context.getString(R.string.image_of, 3, 4), viewer!!.counterText.text.toString())
        }
    }

    /** A photo (PhotoViewActivity, "imgUrl" as ItemClickListener opens it) shows its image view. */
    @Test
    fun photoOpensFullScreen() {
        StubAccount.signUp("photo")
        val intent = Intent(context, PhotoViewActivity::class.java).putExtra("imgUrl", "https://app.example/i/1.jpg")
        ActivityScenario.launch<PhotoViewActivity>(intent).use { scenario ->
            scenario.onActivity { a -> assertEquals("https://app.example/i/1.jpg", a.imageUrl) }
            // The photo view is expected to be visible once the activity is created, with no wait
            // needed.
            scenario.onActivity { a -> assertEquals(View.VISIBLE, a.photoView.visibility) }
        }
    }

    /** A video (VideoViewActivity, FeedAdapter.openVideo) plays its URL; a YouTube code opens the YouTube stand-in. */
    @Test
    fun videoAndYouTubeOpen() {
        StubAccount.signUp("video")
        ActivityScenario.launch<VideoViewActivity>(
            Intent(context, VideoViewActivity::class.java).putExtra("videoUrl", "https://app.example/v/1.mp4")
        ).use { scenario ->
            scenario.onActivity { a ->
                val player = a.playerView.player!!
                // Checks only the URI's ending, so the test holds whatever the player does to the
                // rest of the address.
                assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/v/1.mp4"))
            }
        }
        ActivityScenario.launch<ViewYouTubeVideoActivity>(
            Intent(context, ViewYouTubeVideoActivity::class.java).putExtra("videoCode", "abc123")
        ).use { scenario ->
            scenario.onActivity { a -> assertEquals("abc123", a.videoCode) }
        }
    }

    /** The video pager (MediaActivity, as the toolbar opens it) pages through the stream's posts, the video post among them. */
    @Test
    fun videoPagerShowsTheStream() {
        StubAccount.signUp("pager")
        // The video post is created before MediaActivity starts, so it is part of the stream the
        // pager loads.
        call("items.new", "postText" to "my clip", "videoUrl" to "https://app.example/v/clip.mp4", "videoImgUrl" to "https://app.example/v/clip.jpg")
        ActivityScenario.launch<MediaActivity>(Intent(context, MediaActivity::class.java)).use { scenario ->
            var pager: MediaFragment? = null
            // The cast throws if the activity's current fragment is anything other than a
            // MediaFragment.
            scenario.onActivity { pager = it.currentFragment as MediaFragment }
            // Both conditions are needed: the items can arrive before the pager's adapter is
            // attached.
            await("the videos") { pager!!.items.isNotEmpty() && pager!!.viewPager.adapter != null }
            assertTrue(pager!!.items.any { it.videoUrl == "https://app.example/v/clip.mp4" })
            // One page for each loaded post, so the adapter count must equal the item count.
            assertEquals(pager!!.items.size, pager!!.viewPager.adapter!!.itemCount)
        }
    }

    /** A tapped item of a profile's gallery list (CallbackHolder) opens in ViewImageActivity with its picture, text and comments. */
    @Test
    fun galleryItemOpensWithItsComments() {
        val owner = StubAccount.signUp("item")
        val added = call("gallery.add", "comment" to "sunset at the lake", "imgUrl" to "https://app.example/g/1.jpg",
            "originImgUrl" to "https://app.example/g/1.jpg", "previewImgUrl" to "https://app.example/g/1.jpg")
        val itemId = added.getLong("itemId")
        // The comment is written by a second account, which also becomes the signed-in one for the
        // screens below.
        StubAccount.signUp("fan")
        call("comments.new", "itemId" to "$itemId", "commentText" to "lovely colours")
        // The list is opened for the owner's profileId, so its first row is the gallery item added
        // above.
        val list = Intent(context, CallbackHolder::class.java).putExtra("profileId", owner.getLong("accountId"))
        ActivityScenario.launch<CallbackHolder>(list).use { scenario ->
            var row: RecyclerView.ViewHolder? = null
            // Position 0 has no view holder until the list has loaded and laid out, so the wait
            // polls until it is non-null.
            await("the item") { scenario.onActivity { row = it.findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(0) }; row != null }
            ViewRun.tap((row as ProfileThumbnailHolder2).parentLayout)
        }
        val opened = ViewRun.started()!!
        assertEquals(ViewImageActivity::class.java.name, opened.component!!.className)
        // getLongExtra falls back to 0, so a missing itemId extra fails this check instead of
        // throwing.
        assertEquals(itemId, opened.getLongExtra("itemId", 0))
        ActivityScenario.launch<ViewImageActivity>(opened).use { scenario ->
            var root: View? = null
            scenario.onActivity { root = it.window.decorView }
            // Waits until both the item's text and the other account's comment have loaded onto
            // the screen.
            await("the text and the comment") { texts(root!!).containsAll(listOf("sunset at the lake", "lovely colours")) }
            scenario.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.itemImage)!!.visibility) }
        }
    }
}
