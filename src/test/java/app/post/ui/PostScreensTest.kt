/*
 * Drives the post composer, the post detail screen and another user's profile through Compose UI
 * tests on Robolectric. Each outcome is checked both on screen and through ApiClient calls. Each
 * test first creates the accounts it needs with StubAccount.signUp, and the last sign-up is the
 * account acting when the screen is shown. Content is mounted with show, which fixes the light
 * theme and English strings so that text lookups such as Post and Reply match. Screens load
 * asynchronously, so every check that depends on server data polls with waitUntil for up to ten
 * seconds.
 */
package app.post.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import api.ApiClient
import app.compose.post.composePostScreen
import app.i18n.LocalStrings
import app.i18n.enStrings
import app.theme.AppTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.HostActivityRule
import testing.StubAccount

/** Create a post, vote in a poll, open a post with its replies and reply, through the screens. */
@RunWith(RobolectricTestRunner::class)
class PostScreensTest {
    /**
     * The compose rule is not registered on its own; the rule chain below wraps it.
     */
    private val compose = createComposeRule()

    /**
     * HostActivityRule is the outer rule, so it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule
    val rules: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    /**
     * Mounts content under a light AppTheme with LocalStrings set to enStrings; each test calls it
     * once, after its accounts and data exist.
     */
    private fun show(content: @Composable () -> Unit) = compose.setContent {
        AppTheme(darkTheme = false) { CompositionLocalProvider(LocalStrings provides enStrings, content = content) }
    }

    /**
     * True when the feed page fetched with offset 0 holds an item whose text equals text exactly;
     * callers append System.nanoTime so that a post from an earlier run cannot match.
     */
    private fun mine(text: String): Boolean = runBlocking { ApiClient.getFeed(0L, false) }.items.any { it.text == text }

    @Test
    fun createsAPostWithinTheTextLimit() {
        StubAccount.signUp("author")
        var published = false
        // The three zero ids open a blank composer; the quote test passes a post id as the second
        // id, and the edit test passes one as the third.
        show { composePostScreen(0L, 0L, 0L, onBack = {}, onPublished = { published = true }) }

        // An empty post cannot be sent.
        val post = compose.onNode(hasText("Post") and hasClickAction())
        post.assertIsNotEnabled()

        // Past the 280 characters of a non-premium account, the text is not taken.
        val field = compose.onAllNodes(hasSetTextAction()).onFirst()
        // 281 characters is one past the limit. The counter reads 0/280, which shows the field
        // kept none of the text, so Post stays disabled.
        field.performTextReplacement("x".repeat(281))
        compose.onNodeWithText("0/280").assertIsDisplayed()
        post.assertIsNotEnabled()
        val text = "hello from the composer " + System.nanoTime()
        field.performTextReplacement(text)
        post.assertIsEnabled().performClick()
        // onPublished runs once the post is accepted; waiting for it before calling mine keeps the
        // feed from being read too early.
        compose.waitUntil(10_000) { published }
        assertTrue(mine(text))
    }

    @Test
    fun votesInAPoll() {
        StubAccount.signUp("pollster")
        // The author's post carries a poll with the two choices Rice and Bread; itemId from the
        // reply is the post to open.
        val res = runBlocking { ApiClient.publishPost("lunch?", emptyList(), "", "Lunch?", listOf("Rice", "Bread"), 0L, 0L) }
        val id = res.getLong("itemId")
        // Switching to a second account means the vote is cast by someone other than the author.
        StubAccount.signUp("voter")
        show { PostDetailScreen(itemId = id, onBack = {}) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Bread").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Bread").performClick()
        // Tapping Bread, the second choice, must set selectedChoice to 2 on the server. The UI
        // then shows 100% with one vote, because it is the only vote.
        compose.waitUntil(10_000) { runBlocking { ApiClient.getItem(id) }?.selectedChoice == 2 }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("100% · 1").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, runBlocking { ApiClient.getItem(id) }!!.voteCount2)
    }

    @Test
    fun opensAPostWithItsRepliesAndReplies() {
        StubAccount.signUp("op")
        // createPost with replyTo 0 makes a top-level post; the friend's post, made with replyTo
        // set to id, becomes its first reply.
        val id = runBlocking { ApiClient.createPost("the original post", 0L) }.getLong("itemId")
        StubAccount.signUp("friend")
        runBlocking { ApiClient.createPost("a first reply", id) }
        StubAccount.signUp("me")
        show { PostDetailScreen(itemId = id, onBack = {}) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("a first reply").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("the original post").assertIsDisplayed()

        // The reply box is taken to be the last editable text field on the detail screen.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("my own reply")
        compose.onNode(hasText("Reply") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("my own reply").fetchSemanticsNodes().isNotEmpty() }
        val replies = runBlocking { ApiClient.getItemComments(id) }.map { it.text }
        // Replies come back oldest first, so the friend's reply comes before the one typed here.
        assertEquals(listOf("a first reply", "my own reply"), replies)
    }

    /** The composer opened with quoteTo shows the quoted post; the quote is stored with it. */
    @Test
    fun quotesAPost() {
        StubAccount.signUp("quoted")
        val id = runBlocking { ApiClient.createPost("worth quoting", 0L) }.getLong("itemId")
        StubAccount.signUp("quoter")
        var published = false
        // The second argument carries the quoted post's id; the composer shows that post's text
        // before the test types anything.
        show { composePostScreen(0L, id, 0L, onBack = {}, onPublished = { published = true }) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("worth quoting").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("my take")
        compose.onNode(hasText("Post") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { published }
        // getItemQuotes lists the posts quoting id; a single entry holding the typed text shows
        // that the quote link was stored.
        assertEquals(listOf("my take"), runBlocking { ApiClient.getItemQuotes(id) }!!.map { it["text"] })
    }

    /**
     * The composer opened with edit loads the own post, its poll's choices in as many slots as were
     * filled (2 to 4); saving changes the text on the server and keeps all three choices.
     */
    @Test
    fun editsAnOwnPost() {
        StubAccount.signUp("editor")
        // Three poll slots are filled here, so the editor must show a third choice, c.
        val id = runBlocking { ApiClient.publishPost("first draft", emptyList(), "", "Pick", listOf("a", "b", "c"), 0L, 0L) }.getLong("itemId")
        var published = false
        show { composePostScreen(0L, 0L, id, onBack = {}, onPublished = { published = true }) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("first draft").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("c").assertIsDisplayed()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("second draft")
        // In edit mode the send button is labelled enStrings.saveLabel rather than Post.
        compose.onNode(hasText(enStrings.saveLabel) and hasClickAction()).performClick()
        compose.waitUntil(10_000) { published }
        val post = runBlocking { ApiClient.getItem(id) }!!
        // Only the text was changed, so all three choices must come back as they were sent.
        assertEquals(listOf("second draft", "a", "b", "c"), listOf(post.text, post.option1, post.option2, post.option3))
    }

    /** Another user's profile menu reports the user with the reason tapped; the server keeps the report. */
    @Test
    fun reportsAUserFromTheProfileMenu() {
        // The spammer's sign-up reply gives the id of the profile to open; the reporter signs up
        // last and so is the account that files the report.
        val spammer = StubAccount.signUp("spammer")
        val spammerId = spammer.getLong("accountId")
        val me = StubAccount.signUp("reporter").getString("username")
        show { app.profile.edit.ProfileScreen(userId = spammerId, onBack = {}, onOpenPost = {}, onOpenProfile = {}) }
        // A substring match lets the username be found inside a longer text node.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(spammer.getString("username"), substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The menu button is the top right one of the cover.
        val buttons = compose.onAllNodes(hasClickAction())
        val nodes = buttons.fetchSemanticsNodes()
        // Among clickable nodes whose top edge is above 100 pixels in the root, the one reaching
        // farthest right is pressed. For example, two top buttons with right edges at 60 and 1040
        // yield the one at 1040.
        buttons[nodes.indices.filter { nodes[it].boundsInRoot.top < 100f }.maxBy { nodes[it].boundsInRoot.right }].performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(enStrings.report).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(enStrings.report).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Spam").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Spam").performClick()
        // The stub backend's log line for a report from this reporter on the spammer's id must end
        // with the fields written for the Spam choice.
        assertTrue(testing.StubBackend.logLine("from $me: item $spammerId").endsWith("type 1 abuse 0"))
    }
}
