/*
 * Robolectric tests that drive a post's row, the video pager and the offline feed against the stub
 * backend through the ViewJobs helpers. Each test makes accounts with StubAccount and posts with
 * ViewJobs.post, then opens an activity and checks what it shows. Where a tap should change server
 * state, the test reads it back with call. The cache test points the app at a dead address and
 * puts the stub backend back in a finally block, so later tests still reach it.
 */
package app.ui

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import app.ui.ViewJobs.await
import app.ui.ViewJobs.call
import app.ui.ViewJobs.context
import app.ui.ViewJobs.open
import app.ui.ViewJobs.shows
import ir.tallarel.network.HashtagsActivity
import ir.tallarel.network.MainActivity
import ir.tallarel.network.MediaActivity
import ir.tallarel.network.ProfileActivity
import ir.tallarel.network.R
import ir.tallarel.network.ReactionsActivity
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubBackend

/** View jobs of a post's row and pager: reactions, links in the text, the offline feed. */
@RunWith(RobolectricTestRunner::class)
class ViewReactionsLinksCacheTest {
    private val app get() = App.getInstance()
    /**
     * A new test instance gets a new nanoTime suffix, so this run's post texts and hashtag don't
     * match posts that other tests left on the same backend.
     */
    private val tag = "t" + System.nanoTime()

    @Before
    fun start() = ViewJobs.start()

    /** The video pager's heart reacts (reactions.make); the item's reactions list (ReactionsActivity) shows who reacted. */
    @Test
    fun aReactionFromTheVideoPagerShowsInTheReactionsList() {
        StubAccount.signUp("clipper")
        // The two video fields are what put this post into the video pager's list of controllers.
        val id = ViewJobs.post("clip $tag", "videoUrl" to "https://app.example/v/clip.mp4", "videoImgUrl" to "https://app.example/v/clip.jpg")
        val fan = StubAccount.signUp("fan").getString("username")
        ActivityScenario.launch<MediaActivity>(Intent(context, MediaActivity::class.java)).use { s ->
            var pager: MediaFragment? = null
            s.onActivity { pager = it.currentFragment as MediaFragment }
            // The pager's adapter fills asynchronously, so this polls until a controller for this
            // post exists before its index is read.
            await { pager!!.adapter?.controllers?.any { it.item.id == id } == true }
            val at = pager!!.adapter.controllers.indexOfFirst { it.item.id == id }
            // With smoothScroll false the pager jumps straight to the clip without animating.
            s.onActivity { pager!!.viewPager.setCurrentItem(at, false) }
            val clip = pager!!.adapter.controllers[at]
            // A controller's view exists only once its page has been laid out, and the like button
            // and counter are read from it.
            await { clip.view != null }
            s.onActivity { clip.likeButton.performClick() }
            // The counter must read 1 right after the click, with no wait. The server side is
            // checked separately below, by polling.
            assertEquals("1", clip.likesCountText.text.toString())
        }
        // The reaction reaches the server asynchronously, so reactions.get is polled until its
        // type_0 counter is 1.
        await { call("reactions.get", "itemId" to id).getJSONObject("reactions").getInt("type_0") == 1 }

        // The reactions screen must show that same count in its type0Count field.
        open<ReactionsActivity>(Intent(context, ReactionsActivity::class.java).putExtra("itemId", id), fan).use { s ->
            s.onActivity { a -> assertEquals("1", (a.currentFragment as ReactionFragment).type0Count.text.toString()) }
        }
    }

    /** The description of the home feed's row showing [text], with its hashtag/mention spans. */
    private fun spans(a: android.app.Activity, text: String): Pair<TextView, Array<ClickableSpan>> {
        // ViewJobs.row finds the feed row whose text contains the given string. itemDescription is
        // the view that holds the post text and its spans.
        val view = ViewJobs.row(a, text).findViewById<TextView>(R.id.itemDescription)!!
        val spanned = view.text as Spanned
        // Only ClickableSpan instances are collected, so other styling spans on the text are not
        // counted.
        return view to spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
    }

    /** A post's #hashtag opens the hashtag feed listing it; its @mention opens that profile. */
    @Test
    fun hashtagAndMentionInAFeedRowOpenTheirScreens() {
        val writer = StubAccount.signUp("writer").getString("username")
        // The text has exactly one mention and one hashtag, which is why two spans are expected.
        val text = "ask @$writer about #$tag"
        ViewJobs.post(text)
        StubAccount.signUp("reader")
        // feedMode 0 is used here rather than the following feed (1) from the cache test, because
        // the reader follows nobody.
        app.feedMode = 0
        open<MainActivity>(Intent(context, MainActivity::class.java), "#$tag").use { s ->
            s.onActivity { a ->
                val (view, links) = spans(a, "#$tag")
                assertEquals(2, links.size)
                val spanned = view.text as Spanned
                // Each span is picked by the first character of the text it covers, so the check
                // does not depend on the order getSpans returns.
                links.first { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).startsWith("#") }.onClick(view)
                // started() gives the intent the click launched. Its hashtag extra keeps the
                // leading #.
                val hashtag = ViewJobs.started()!!
                assertEquals(HashtagsActivity::class.java.name, hashtag.component!!.className)
                assertEquals("#$tag", hashtag.getStringExtra("hashtag"))
                links.first { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).startsWith("@") }.onClick(view)
                val profile = ViewJobs.started()!!
                assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
                // The profile is opened with the username in the key extra, not the account id.
                assertEquals(writer, profile.getStringExtra("key"))
            }
        }
        // Opening the hashtag feed directly must also list the post, matched by its full text.
        open<HashtagsActivity>(Intent(context, HashtagsActivity::class.java).putExtra("hashtag", "#$tag"), text).close()
    }

    /** The following feed is kept in the Room cache; with the server down, the home tab shows it from there. */
    @Test
    fun theFollowingFeedShowsFromTheCacheWhenTheServerIsDown() {
        val friend = StubAccount.signUp("friend").getLong("accountId")
        val text = "kept offline $tag"
        ViewJobs.post(text)
        StubAccount.signUp("reader")
        // Following the friend is what puts the friend's post into feedMode 1, the following feed.
        call("profile.follow", "profileId" to friend, "follow" to 1)
        app.feedMode = 1
        // This first open, with the server still up, is the one that fills the cache.
        open<MainActivity>(Intent(context, MainActivity::class.java), text).close()

        // The backend goes away: nothing listens on the port any more.
        val dead = java.net.ServerSocket(0).use { "http://127.0.0.1:" + it.localPort }
        app.setBackendBaseUrl(dead)
        try {
            // feedMode is set again before the second open, so the home tab once more chooses the
            // following feed.
            app.feedMode = 1
            open<MainActivity>(Intent(context, MainActivity::class.java), text).use { s ->
                s.onActivity { a -> assertEquals(true, shows(a, text)) }
            }
        } finally {
            // This restores the stub backend even if the assertion fails, so the next test doesn't
            // inherit the closed port.
            StubBackend.use()
        }
    }
}
