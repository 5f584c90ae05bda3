/*
 * Exercises the profile screen and the profile editor in Compose on Robolectric against the stub
 * backend. show selects that backend and stores English as the language before mounting content,
 * so the screens' first loads and their labels use both. Tests create accounts with
 * StubAccount.signUp and make server-side changes through ApiClient. They then mount a screen and
 * poll with await, for up to 15 seconds, until the expected text appears. Finally they check the
 * server's view as well.
 */
package app.profile.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.theme.AppTheme
import ir.tallarel.network.app.App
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
import testing.StubBackend

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    private val compose = createComposeRule()

    @get:Rule
    val rule: TestRule = RuleChain.outerRule(HostActivityRule()).around(compose)

    /**
     * StubBackend.use and the saved language come before setContent, since the screen starts
     * loading and reading strings on its first composition.
     */
    private fun show(content: @Composable () -> Unit) {
        StubBackend.use()
        LanguageSettings.saveLanguage(ApplicationProvider.getApplicationContext(), Language.EN)
        compose.setContent { AppTheme(darkTheme = false) { TallarelLocale.ProvideLocale(content) } }
    }

    /** The profile list's second row (the tabs' pager, or the blocked notice) sits below the header: scrolls to it. */
    private fun scrollBelowHeader() = compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(1)

    /**
     * The handle is matched together with the two escaped characters around it, because exact text
     * lookups need the whole rendered string.
     */
    private fun handle(username: String) = "\u2066@$username\u2069"

    /**
     * Exact text match on the merged tree; true when at least one node carries the text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000, condition)

    /** Another user's profile lists their posts and counts; Follow adds one follower, here and on the server. */
    @Test
    fun showsPostsAndFollowChangesTheCount() {
        val star = StubAccount.signUp("star")
        val starId = star.getLong("accountId")
        runBlocking { ApiClient.createPost("hello from the star", 0L) }
        val me = StubAccount.signUp("fan").getLong("accountId")

        show { ProfileScreen(userId = starId, onBack = {}, onOpenPost = {}, onOpenProfile = {}) }
        // Both the handle and the followers label must be on screen before counts are checked, so
        // the header is known to have loaded.
        await { shown(handle(star.getString("username"))) && shown(" Followers") }
        // A new account has no followers, so a node showing 0 is expected.
        assertTrue(shown("0"))

        // filterToOne picks the clickable Follow node among nodes with that text and fails unless
        // there is exactly one.
        compose.onAllNodesWithText("Follow").filterToOne(hasClickAction()).performClick()
        // After the tap, the count reads 1 and the button text becomes Following.
        await { shown("1") && shown("Following") }
        // Reads the star's followers from the server; the failure message lists the ids that were
        // found.
        val followers = runBlocking { ApiClient.getFollowList(starId, true, 0L).users.map { it.id } }
        assertTrue(followers.toString(), me in followers)

        // The posts sit in the row below the header, so the list is scrolled before the post is
        // looked for.
        scrollBelowHeader()
        await { shown("hello from the star") }
    }

    /** A profile the viewer blocked shows the blocked notice instead of the posts. */
    @Test
    fun blockedProfileShowsTheNotice() {
        val star = StubAccount.signUp("star")
        val starId = star.getLong("accountId")
        runBlocking { ApiClient.createPost("hidden post", 0L) }
        StubAccount.signUp("fan")
        // The fan blocks the star; a reply without an error field counts as a failure through the
        // default true.
        runBlocking { assertTrue(!ApiClient.setBlacklisted(starId, true).optBoolean("error", true)) }

        show { ProfileScreen(userId = starId, onBack = {}, onOpenPost = {}, onOpenProfile = {}) }
        await { shown(handle(star.getString("username"))) }
        scrollBelowHeader()
        await { shown("You blocked @" + star.getString("username")) }
        assertTrue(shown("Their posts and messages are hidden from you."))
        // The star's post exists on the server but must not appear while the profile is blocked.
        assertTrue(!shown("hidden post"))
    }

    /** A new bio, website and location typed in the editor are saved to the server, each in its own field; fields the form lacks keep their values. */
    @Test
    fun editingTheProfileSavesEachField() {
        val me = StubAccount.signUp("editor")
        // The editor is given the signed-up username through App before it is shown.
        App.getInstance().username = me.getString("username")
        // Sets fields the form has no inputs for, so the final check can show that saving leaves
        // them as they were.
        runBlocking { ApiClient.callApi("https://api.example/api/v2/method/account.saveSettings", mapOf("sex" to "1", "year" to "1990", "instagramPage" to "birdgram")) }
        var saved = false
        show { EditProfileScreen(onClose = {}, onSaved = { saved = true }) }
        await { compose.onAllNodes(hasSetTextAction() and hasText("Name")).fetchSemanticsNodes().isNotEmpty() && shown(me.getString("username")) }

        compose.onNode(hasSetTextAction() and hasText("Bio")).performTextInput("I write about birds")
        compose.onNode(hasSetTextAction() and hasText("Website")).performTextInput("birds.example")
        compose.onNode(hasSetTextAction() and hasText("Location")).performTextInput("Shiraz")
        compose.onAllNodesWithText("Save").filterToOne(hasClickAction()).performClick()
        await { saved }
        val profile = runBlocking { ApiClient.getProfile(me.getLong("accountId")) }
        assertEquals("I write about birds", profile?.bio)
        // The Website input is read back from facebookPage.
        assertEquals("birds.example", profile?.facebookPage)
        assertEquals("Shiraz", profile?.location)
        // sex and year are sent as strings and compared as numbers here.
        assertEquals(listOf(1, 1990, "birdgram"), listOf(profile?.sex, profile?.year, profile?.instagramPage))
    }
}
