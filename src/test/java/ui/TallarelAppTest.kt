package ui

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import api.ApiClient
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.navigation.NavFlows
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import navigation.PostDestination
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ComposeActivityRule
import testing.StubAccount
import testing.StubPhone

/**
 * The Compose shell from its root, [TallarelApp], with the arguments TallarelComposeActivity passes
 * (the activity itself is still out of the build).
 */
@RunWith(RobolectricTestRunner::class)
class TallarelAppTest {
    private val compose = createComposeRule()

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(ComposeActivityRule()).around(compose)

    private val app get() = App.getInstance()
    private val en = TallarelLocale.enStrings
    private val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    @Before
    fun english() {
        LanguageSettings.saveLanguage(app, Language.EN)
        AppLockManager.clearPin()
    }

    /** An account signed up on the stand-in with a phone bound, stored as the app's session. */
    private fun signedIn() {
        val (_, phone) = StubPhone.signUp("shell")
        app.phone = phone
    }

    private fun post(text: String): Long {
        val writer = StubAccount.signUp("writer")
        return runBlocking { ApiClient.createPost(text + writer.getLong("accountId"), 0L) }.getLong("itemId")
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000, condition)

    @Test
    fun aStoredAccountLandsOnTheFeedWithItsTabs() {
        signedIn()
        compose.setContent { TallarelApp(0L, "", null, null) }
        await { shows(en.forYou) && shows(en.following) }
        // The bottom bar: feed, explore, notifications, messages.
        await { compose.onAllNodes(tab).fetchSemanticsNodes().size >= 4 }
    }

    /** J11: with a PIN set, the shell opens behind the lock; a wrong PIN is refused, the right one lets in. */
    @Test
    fun theAppLockAsksForThePinAndRefusesAWrongOne() {
        signedIn()
        AppLockManager.setPin("1234")
        // What TallarelComposeActivity.onCreate does on a fresh start with a PIN.
        if (AppLockManager.hasPin() && app.userId > 0L) AppLockManager.pinLockedState.value = true
        compose.setContent { TallarelApp(0L, "", null, null) }
        val prompt = "Enter your Lumo passcode"
        await { shows(prompt) }
        fun key(d: String) = compose.onAllNodesWithText(d).filterToOne(hasClickAction()).performClick()
        listOf("9", "9", "9", "9").forEach(::key)
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
        assertTrue(shows(prompt))
        assertTrue(AppLockManager.pinLockedState.value)
        listOf("1", "2", "3", "4").forEach(::key)
        await { !AppLockManager.pinLockedState.value }
        await { !shows(prompt) && shows(en.forYou) }
    }

    /** J54: saving the other language switches the shell's strings at once. */
    @Test
    fun switchingLanguageChangesTheStrings() {
        signedIn()
        compose.setContent { TallarelApp(0L, "", null, null) }
        await { shows(en.forYou) }
        compose.runOnIdle { LanguageSettings.saveLanguage(app, Language.FA) }
        await { shows(TallarelLocale.faStrings.forYou) }
        assertTrue(!shows(en.forYou))
    }

    /** J65: a post link (the activity's startPostId) opens the post. */
    @Test
    fun aPostLinkOpensThePost() {
        val id = post("linked post ")
        signedIn()
        compose.setContent { TallarelApp(id, "", null, null) }
        await { shows("linked post ") && shows(en.replyHint) && !shows(en.forYou) }
    }

    /** J62: a tapped push for a post (what handlePushIntent offers) opens the post. */
    @Test
    fun aPostPushOpensThePost() {
        val id = post("pushed post ")
        signedIn()
        compose.setContent { TallarelApp(0L, "", null, null) }
        await { shows(en.forYou) }
        NavFlows.offerPending(PostDestination(id))
        await { shows("pushed post ") && shows(en.replyHint) && !shows(en.forYou) }
    }
}
