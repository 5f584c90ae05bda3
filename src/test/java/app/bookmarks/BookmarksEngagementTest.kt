/*
 * Drives BookmarksScreen and EngagementListScreen inside the app theme with English strings, after
 * creating their data through ApiClient for StubAccount users. Each test writes posts on the
 * server, renders a screen and waits for text to appear. It then checks a navigation callback or
 * the server's state afterward.
 */
package app.bookmarks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import api.ApiClient
import app.i18n.LocalStrings
import app.i18n.enStrings
import app.post.ui.EngagementListScreen
import app.theme.AppTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.HostActivityRule
import testing.StubAccount

/** Bookmarks and who engaged with a post through the screens. */
@RunWith(RobolectricTestRunner::class)
class BookmarksEngagementTest {
    private val compose = createComposeRule()

    /**
     * The host activity rule wraps the compose rule, so the activity is in place before content is
     * set and is torn down after it.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    private fun show(content: @Composable () -> Unit) = compose.setContent {
        AppTheme(darkTheme = false) { CompositionLocalProvider(LocalStrings provides enStrings, content = content) }
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun bookmarkedPostShowsInBookmarksAndCanBeRemoved() {
        StubAccount.signUp("saver")
        // nanoTime makes the text unique, so a match can only be this post.
        val text = "worth keeping " + System.nanoTime()
        val id = runBlocking { ApiClient.publishPost(text, emptyList(), "", "", emptyList(), 0L, 0L) }.getLong("itemId")
        // optBoolean defaults to true, so a reply without an error field also fails this check.
        assertFalse(runBlocking { ApiClient.addFavorite(id) }.optBoolean("error", true))

        var opened = ""
        show { BookmarksScreen(onBack = {}, onOpenPost = { opened = it }, onOpenProfile = {}) }
        waitForText(text)
        compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
        // The tapped row hands the post's id, as a string, to onOpenPost.
        compose.runOnIdle { assertTrue(opened == id.toString()) }

        // The row's menu action removes the bookmark; the row goes and the server forgets it.
        compose.onAllNodesWithContentDescription("More").onFirst().performClick()
        // Waits until no node shows the text, then checks that page 0 of the favorites no longer
        // lists the id.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { ApiClient.getFavorites(0) }.none { it.id == id })
    }

    /** Scrolled to its end, the list loads the next page of bookmarks, each time it gets there. */
    @Test
    fun scrollingToTheEndLoadsOlderBookmarks() {
        StubAccount.signUp("hoarder")
        val tag = System.nanoTime()
        // 45 bookmarks, added oldest first, so number 45 shows first and number 1 appears only
        // after later pages load.
        for (i in 1..45) {
            val id = runBlocking { ApiClient.publishPost("kept $i of $tag", emptyList(), "", "", emptyList(), 0L, 0L) }.getLong("itemId")
            runBlocking { ApiClient.addFavorite(id) }
        }
        show { BookmarksScreen(onBack = {}, onOpenPost = {}, onOpenProfile = {}) }
        waitForText("kept 45 of $tag")
        // The scroll is repeated on each check of the wait, which passes only once the oldest
        // post's text is in the tree.
        compose.waitUntil(10_000) {
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
            compose.onAllNodesWithText("kept 1 of $tag").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun engagementListShowsWhoReposted() {
        val author = StubAccount.signUp("author")
        val id = runBlocking { ApiClient.publishPost("repost me", emptyList(), "", "", emptyList(), 0L, 0L) }.getLong("itemId")
        // The second sign-up becomes the acting account, so the repost below is by fan; its
        // username is what the list shows.
        val fan = StubAccount.signUp("fan").getString("username")
        runBlocking { ApiClient.repost(id) }
        // The author's sign-up reply must carry an accountId.
        check(author.has("accountId"))

        var profile = ""
        show { EngagementListScreen(id, "reposts", {}, {}, { profile = it }, {}, {}) }
        waitForText("@$fan")
        compose.onAllNodesWithText("@$fan").onFirst().performClick()
        // Tapping the handle passes the bare username, without the @, to the profile callback.
        compose.runOnIdle { assertTrue(profile == fan) }
    }
}
