package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ActivityScenario
import app.ui.ViewJobs.await
import app.ui.ViewJobs.call
import app.ui.ViewJobs.clickInRow
import app.ui.ViewJobs.context
import app.ui.ViewJobs.item
import app.ui.ViewJobs.open
import app.ui.ViewJobs.shows
import ir.tallarel.network.FavoritesActivity
import ir.tallarel.network.HashtagsActivity
import ir.tallarel.network.MainActivity
import ir.tallarel.network.NewItemActivity
import ir.tallarel.network.PopularActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.StubBackend

/** The View feed screens: MainActivity's first tab, favorites, hashtag feed, popular. */
@RunWith(RobolectricTestRunner::class)
class ViewFeedJobsTest {
    private val app get() = App.getInstance()
    private val tag = "t" + System.nanoTime()

    @Before
    fun start() = ViewJobs.start()

    /** A post by another account, then the reader signed in. */
    private fun othersPost(text: String, vararg extra: Pair<String, Any>): Long {
        StubAccount.signUp("poster")
        val id = ViewJobs.post(text, *extra)
        StubAccount.signUp("reader")
        return id
    }

    private fun home(text: String): ActivityScenario<MainActivity> {
        app.feedMode = 0
        return open(Intent(context, MainActivity::class.java), text)
    }

    /** The home tab lists the stream ("for you"); the "following" tab (feeds.get) lists only followed accounts. */
    @Test
    fun homeTabShowsTheStreamAndTheFollowingFeed() {
        val followed = StubAccount.signUp("friend").getLong("accountId")
        val friends = "from a friend $tag"
        ViewJobs.post(friends)
        val text = "from a stranger $tag"
        othersPost(text)
        call("profile.follow", "profileId" to followed, "follow" to 1)
        home(text).use { s ->
            s.onActivity { it.findViewById<com.google.android.material.tabs.TabLayout>(R.id.feed_tabs)!!.getTabAt(1)!!.select() }
            var only = false
            await { s.onActivity { only = shows(it, friends) && !shows(it, text) }; only }
        }
        assertEquals(1, app.feedMode)
    }

    /** The heart of a row likes the post, a second tap unlikes it. */
    @Test
    fun likeAndUnlikeFromTheFeed() {
        val text = "like me $tag"
        val id = othersPost(text)
        home(text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.itemLikeButton) }
            await { item(id).getInt("likesCount") == 1 }
            s.onActivity { assertTrue(ViewJobs.row(it, text).findViewById<com.like.LikeButton>(R.id.itemLikeImg)!!.isLiked) }
            // The heart takes taps again once the answer is in (the tag marks a request in flight).
            await { var free = false; s.onActivity { free = ViewJobs.row(it, text).findViewById<View>(R.id.itemLikeButton)!!.getTag(R.id.itemLikeButton) != true }; free }
            s.onActivity { clickInRow(it, text, R.id.itemLikeButton) }
            await { item(id).getInt("likesCount") == 0 }
        }
        assertTrue(!item(id).getBoolean("myLike"))
    }

    /** The bookmark button saves the post; the saved list (FavoritesActivity) shows it. */
    @Test
    fun bookmarkFromTheFeedShowsInFavorites() {
        val text = "keep me $tag"
        val id = othersPost(text)
        home(text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.itemBookmarkButton) }
            await { item(id).getBoolean("favorite") }
        }
        open<FavoritesActivity>(Intent(context, FavoritesActivity::class.java), text).close()
    }

    /** The repost button opens the repost sheet; "repost" opens the composer with the post, which reposts it. */
    @Test
    fun repostFromTheFeed() {
        val text = "repost me $tag"
        val id = othersPost(text)
        home(text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.itemRepostButton) }
            ViewJobs.dialog().findViewById<View>(R.id.repost_action)!!.performClick()
        }
        val composer = ViewJobs.started()!!
        assertEquals(NewItemActivity::class.java.name, composer.component!!.className)
        open<NewItemActivity>(composer, text).use { s ->
            s.onActivity { it.findViewById<View>(R.id.compose_post_button)!!.performClick() }
            await { item(id).getInt("rePostsCount") == 1 }
        }
        assertTrue(item(id).getBoolean("myRePost"))
    }

    /** A row's "more" button opens the post's action sheet: edit opens the composer with my post (and its feeling), delete removes it, report reports another's post with the reason read out. */
    @Test
    fun theMoreMenuEditsDeletesAndReports() {
        val theirs = "report me $tag"
        StubAccount.signUp("spammer")
        val theirId = ViewJobs.post(theirs)
        val me = StubAccount.signUp("owner").getString("username")
        val mine = "mine $tag"
        val myId = ViewJobs.post(mine, "feeling" to 3)
        var edit: Intent? = null
        fun menu(a: Activity, text: String, button: Int) {
            clickInRow(a, text, R.id.itemMenuButton)
            ViewJobs.dialog().findViewById<ViewGroup>(button)!!.getChildAt(0).performClick()
        }
        home(mine).use { s ->
            s.onActivity { a ->
                menu(a, mine, R.id.edit_button)
                edit = ViewJobs.started()!!
                assertEquals(NewItemActivity::class.java.name, edit!!.component!!.className)
                assertEquals(mine, edit!!.getParcelableExtra<model.FeedItem>("item")!!.post)
                menu(a, mine, R.id.delete_button)
                (ViewJobs.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            await { call("item.get", "itemId" to myId).optBoolean("error") }
            await { var gone = false; s.onActivity { gone = !shows(it, mine) }; gone }
            s.onActivity { a ->
                menu(a, theirs, R.id.report_button)
                val d = ViewJobs.dialog() as AlertDialog
                assertEquals("Hate speech", d.listView.adapter.getItem(2))
                d.listView.setItemChecked(2, true)
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(StubBackend.logLine("from $me: item $theirId").endsWith("abuse 2"))
        }
        open<NewItemActivity>(edit!!, mine).use { s -> s.onActivity { assertTrue(it.findViewById<ImageView>(R.id.feeling_image)!!.drawable != null) } }
    }

    /** Tapping a poll choice votes; the server counts it and the row turns read-only. */
    @Test
    fun voteInAPollFromTheFeed() {
        val text = "pick one $tag"
        val id = othersPost(text, "poll" to 1, "pollQuestion" to "Which?", "g1" to "red", "g2" to "blue")
        home(text).use { s ->
            s.onActivity { clickInRow(it, text, R.id.radio_poll_g2) }
            await { item(id).getInt("c2") == 1 }
            await { var off = false; s.onActivity { off = !ViewJobs.row(it, text).findViewById<View>(R.id.radio_poll_g1)!!.isEnabled }; off }
        }
        assertEquals(2, item(id).getInt("pollChoice"))
    }

    /** A hashtag in a post's text opens the hashtag feed (HashtagsActivity), which lists the posts with that tag. */
    @Test
    fun hashtagFeedListsTaggedPosts() {
        val text = "about #$tag here"
        othersPost(text)
        val other = "untagged $tag"
        ViewJobs.post(other)
        val intent = Intent(context, HashtagsActivity::class.java).putExtra("hashtag", tag)
        open<HashtagsActivity>(intent, text).use { s -> s.onActivity { assertTrue(!shows(it, other)) } }
    }

    /** Popular lists liked posts, most liked first. */
    @Test
    fun popularListsLikedPosts() {
        val text = "popular $tag"
        val id = othersPost(text)
        call("likes.like", "itemId" to id, "like" to 1)
        open<PopularActivity>(Intent(context, PopularActivity::class.java), text).close()
    }
}
