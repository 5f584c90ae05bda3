package ir.tallarel.network

import android.content.Intent
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubBackend
import testing.StubPhone
import testing.openShellDrawer

/** The Compose shell's drawer, a post's engagement lists, its card's actions and the share sheet, reached as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class ComposeShellDrawerShareTest {
    // Effects resume on the test thread, as they do on the main thread on a device: with the default unconfined
    // dispatcher a request's answer is written from the network thread while the share sheet's window composes,
    // and the sheet misses it (its chats stay on the spinner).
    @OptIn(ExperimentalCoroutinesApi::class, androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val app get() = App.getInstance()
    private val en = TallarelLocale.enStrings
    private var scenario: ActivityScenario<TallarelComposeActivity>? = null

    @Before
    fun english() {
        LanguageSettings.saveLanguage(app, Language.EN)
        AppLockManager.clearPin()
    }

    @After
    fun close() {
        scenario?.close()
    }

    private fun launch(postId: Long = 0L) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java)
        if (postId > 0L) intent.putExtra("pushPostId", postId)
        scenario = ActivityScenario.launch(intent)
    }

    /** Signs up on the stand-in with a phone bound: the app's session from here on. */
    private fun signedIn(): JSONObject {
        val (me, phone) = StubPhone.signUp("shell")
        app.phone = phone
        return me
    }

    private fun shows(text: String): Boolean = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000, condition)

    private fun post(text: String): Long {
        StubAccount.signUp("writer")
        return runBlocking { ApiClient.createPost(text, 0L) }.getLong("itemId")
    }

    /** Another user's new post, opened on its page by a signed-in reader. */
    private fun openNewPost(text: String): Long {
        val id = post(text)
        signedIn()
        launch(id)
        await { shows(text) && shows(en.replyHint) }
        return id
    }

    private fun openDrawer() = compose.openShellDrawer()

    private fun back() {
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        await { shows(en.forYou) }
    }

    /** Compose shell drawer: from the feed avatar it opens the own profile, settings and the following list. */
    @Test
    fun theDrawerOpensProfileSettingsAndFollowing() {
        val followed = StubAccount.signUp("followed")
        signedIn()
        runBlocking { ApiClient.followUser(followed.getLong("accountId")).getOrThrow() }
        launch()
        await { shows(en.forYou) }

        openDrawer()
        compose.onAllNodesWithText(en.profileLabel).filterToOne(hasClickAction()).performClick()
        await { shows(en.editProfile) && !shows(en.forYou) }
        back()

        openDrawer()
        compose.onAllNodesWithText(en.settingsLabel).filterToOne(hasClickAction()).performClick()
        await { shows("Active sessions") }
        back()

        // The following count comes from the server; its label opens the list of whom the user follows.
        openDrawer()
        await { compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(" ${en.followingLabel}").performClick()
        await { shows(followed.getString("username")) && !shows(en.forYou) }
    }

    /** A website saved in the Compose edit form shows on the own profile's header and in the form again. */
    @Test
    fun aSavedWebsiteShowsOnTheProfile() {
        signedIn()
        launch()
        await { shows(en.forYou) }
        openDrawer()
        compose.onAllNodesWithText(en.profileLabel).filterToOne(hasClickAction()).performClick()
        await { shows(en.editProfile) }
        compose.onAllNodesWithText(en.editProfile).filterToOne(hasClickAction()).performClick()
        await { compose.onAllNodes(hasSetTextAction() and hasText("Website")).fetchSemanticsNodes().isNotEmpty() && shows(app.username) }
        compose.onNode(hasSetTextAction() and hasText("Website")).performTextInput("prof.example")
        compose.onAllNodesWithText("Save").filterToOne(hasClickAction()).performClick()
        await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() && shows("prof.example") }
        compose.onAllNodesWithText(en.editProfile).filterToOne(hasClickAction()).performClick()
        await { compose.onAllNodes(hasSetTextAction() and hasText("prof.example")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The own profile's insights card opens the dashboard, behind the premium gate while unpaid. */
    @Test
    fun theOwnProfileOpensInsightsBehindThePremiumGate() {
        signedIn()
        launch()
        await { shows(en.forYou) }
        openDrawer()
        compose.onAllNodesWithText(en.profileLabel).filterToOne(hasClickAction()).performClick()
        await { shows("Insights") }
        compose.onAllNodesWithText("Insights").filterToOne(hasClickAction()).performClick()
        await { shows("The dashboard is a Premium feature") }
    }

    /** A long press on a post's like button lists who liked it. */
    @Test
    fun aLongPressOnLikeListsTheLikers() {
        val id = post("liked post")
        val liker = StubAccount.signUp("liker")
        runBlocking { ApiClient.likeItem(id) }
        signedIn()
        launch(id)
        await { shows("liked post") && shows(en.replyHint) }
        compose.onNodeWithContentDescription("Like").performTouchInput { longClick() }
        await { shows(liker.getString("username")) && shows(en.likes) && !shows(en.replyHint) }
    }

    /** A feed card's share button sends the post's link to a picked chat; the server stores it there. */
    @Test
    fun sharesAPostToAChat() {
        val text = "shared post ${System.nanoTime()}"
        val id = post(text)
        val friend = StubAccount.signUp("friend")
        signedIn()
        val chatId = runBlocking { ApiClient.sendMessage(friend.getLong("accountId"), text = "hi") }.getInt("chatId")
        launch()
        await { shows(text) }
        tapOnCardOf(text, "Share")
        await { shows(friend.getString("username")) }
        compose.onNodeWithText(friend.getString("username")).performClick()
        compose.onNodeWithText("Send").performClick()
        await { !shows("Send") }
        await {
            val messages = runBlocking { ApiClient.fetchChat(chatId) }.getJSONArray("messages")
            (0 until messages.length()).any { messages.getJSONObject(it).optString("text").endsWith("/post/$id") }
        }
    }

    /** The post page's repost button reposts the post, a second tap takes the repost back. */
    @Test
    fun repostsAndUnrepostsFromThePostPage() {
        val id = openNewPost("repost me")
        compose.onNodeWithContentDescription("Repost").performClick()
        await { runBlocking { ApiClient.getItem(id) }!!.isReposted }
        compose.onNodeWithContentDescription("Repost").performClick()
        await { !runBlocking { ApiClient.getItem(id) }!!.isReposted }
    }

    /** The share sheet copies the post's link, and hands it to other apps through the system chooser. */
    @Test
    fun copiesThePostLinkAndSharesItElsewhere() {
        val id = openNewPost("linked post")
        compose.onNodeWithContentDescription("Share").performClick()
        await { shows("Copy link") }
        compose.onNodeWithText("Copy link").performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)!!
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("/post/$id"))

        await { !shows("Copy link") }
        compose.onNodeWithContentDescription("Share").performClick()
        await { shows("More") }
        compose.onNodeWithText("More").performClick()
        scenario!!.onActivity { a ->
            val chooser = org.robolectric.Shadows.shadowOf(a).nextStartedActivity
            assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/post/$id"))
        }
    }

    /** Two posts bookmarked from their feed cards show in the drawer's Bookmarks; one unbookmarked there leaves it. */
    @Test
    fun bookmarksPostsFromTheirCards() {
        val (one, two) = listOf("keep one", "keep two").map { "$it ${System.nanoTime()}" }
        val ids = listOf(post(one), post(two))
        signedIn()
        launch()
        await { shows(one) && shows(two) }
        tapOnCardOf(one, "Bookmark")
        tapOnCardOf(two, "Bookmark")
        await { runBlocking { ApiClient.getFavorites(0) }.map { it.id }.toSet() == ids.toSet() }

        openDrawer()
        compose.onAllNodesWithText(en.bookmarksLabel).filterToOne(hasClickAction()).performClick()
        await { shows(one) && shows(two) && !shows(en.forYou) }
        tapOnCardOf(one, "Bookmark")
        await { !shows(one) }
        assertEquals(listOf(ids[1]), runBlocking { ApiClient.getFavorites(0) }.map { it.id })
    }

    /** A post's page opens its quotes; a quote's row shows who reposted it and quotes it in the composer. */
    @Test
    fun opensAPostsQuotesAndQuotesFromThere() {
        val id = post("quoted post")
        val quote = runBlocking { ApiClient.publishPost("a quote of it", emptyList(), "", "", emptyList(), 0L, id) }.getLong("itemId")
        val fan = StubAccount.signUp("fan").getString("username")
        runBlocking { ApiClient.repost(quote) }
        signedIn()
        launch(id)
        await { shows("quoted post") && shows(en.replyHint) }
        compose.onNodeWithText(en.quotesTitle).performClick()
        await { shows("a quote of it") && !shows(en.replyHint) }
        compose.onNodeWithText(en.repostsTitle).performClick()
        await { shows("@$fan") }
        compose.onNodeWithText(en.quote).performClick()
        await { shows("a quote of it") && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A feed post's link shows its preview; a tap on the preview opens the link. */
    @Test
    fun opensAFeedPostsLinkFromItsPreview() {
        post("read https://example.org/page ${System.nanoTime()}")
        signedIn()
        launch()
        await { compose.onAllNodesWithText("example.org").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("example.org").onFirst().performClick()
        var opened: String? = null
        await {
            scenario!!.onActivity { a ->
                generateSequence { org.robolectric.Shadows.shadowOf(a).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.forEach { opened = it.dataString }
            }
            opened != null
        }
        assertEquals("https://example.org/page", opened)
    }

    /** A tapped #hashtag in a feed post opens explore searching for it. */
    @Test
    fun aTappedHashtagOpensItsSearch() {
        val tag = "tag${System.nanoTime()}"
        post("#$tag")
        signedIn()
        launch()
        await { shows("#$tag") }
        // A tap on the tag's first letter (the text's start).
        compose.onAllNodesWithText("#$tag", useUnmergedTree = true).onFirst().performTouchInput { click(Offset(1f, centerY)) }
        await { compose.onAllNodes(hasSetTextAction() and hasText("#$tag")).fetchSemanticsNodes().isNotEmpty() && !shows(en.forYou) }
    }

    /** Taps the [button] ("More" unless named) of the card showing [text] (the card is one node with its text). */
    private fun tapOnCardOf(text: String, button: String = "More") {
        val card = compose.onAllNodesWithText(text).onFirst().fetchSemanticsNode().boundsInRoot
        val more = compose.onAllNodesWithContentDescription(button)
        val nodes = more.fetchSemanticsNodes()
        more[nodes.indices.first { card.contains(nodes[it].boundsInRoot.center) }].performClick()
    }

    /** An own post's menu in the feed pins it to the profile (the server keeps the pin), then deletes it. */
    @Test
    fun pinsAndDeletesAnOwnPostFromItsMenu() {
        signedIn()
        val text = "my post ${System.nanoTime()}"
        val id = runBlocking { ApiClient.createPost(text, 0L) }.getLong("itemId")
        launch()
        await { shows(text) }
        tapOnCardOf(text)
        await { shows("Pin to profile") }
        compose.onNodeWithText("Pin to profile").performClick()
        await { runBlocking { ApiClient.getItem(id) }!!.pinned == 1 }

        tapOnCardOf(text)
        await { shows("Unpin") }
        compose.onNodeWithText(en.delete).performClick()
        await { !shows(text) }
        await { runBlocking { ApiClient.getItem(id) } == null }
    }

    /** Another's post is reported from its page's menu with the chosen reason; the server keeps the report. */
    @Test
    fun reportsAnothersPostWithAReason() {
        val id = openNewPost("reported post")
        compose.onNodeWithContentDescription("More").performClick()
        await { shows(en.report) }
        compose.onNodeWithText(en.report).performClick()
        await { shows(en.reportAbuse) }
        compose.onNodeWithText(en.reportAbuse).performClick()
        compose.onNodeWithText(en.next).performClick()
        compose.onNodeWithText(en.next).performClick()
        compose.onAllNodesWithText(en.send).filterToOne(hasClickAction()).performClick()
        await { !shows(en.reportTitle) }
        assertTrue(StubBackend.logLine("item $id type 0").endsWith("abuse 1"))
    }
}
