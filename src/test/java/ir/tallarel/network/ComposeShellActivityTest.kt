package ir.tallarel.network

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import android.os.Looper
import androidx.preference.Preference
import app.ui.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import kotlinx.coroutines.runBlocking
import testing.StubAccount
import testing.StubPhone
import testing.ViewRun

/** The Compose shell as the program starts it: TallarelComposeActivity and its intent. */
@RunWith(RobolectricTestRunner::class)
class ComposeShellActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = App.getInstance()
    private val en = TallarelLocale.enStrings
    private val fa = TallarelLocale.faStrings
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

    private fun launch(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
    }

    private fun signedOut() {
        // Zero ids and an empty token together stand for a signed-out app.
        app.accountId = 0L
        app.userId = 0L
        app.accessToken = ""
    }

    /** An account signed up on the stand-in with a phone bound, stored as the app's session. */
    private fun signedIn() {
        val (_, phone) = StubPhone.signUp("shell")
        app.phone = phone
    }

    /**
     * The match is by substring, so " ${en.following}  " or a post prefix also matches nodes whose
     * text contains it.
     */
    private fun shows(text: String): Boolean = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun post(text: String): Long {
        val writer = StubAccount.signUp("writer")
        // The writer's account id is appended to the text, so tests search by the prefix they
        // passed in. The function returns the new post's itemId.
        return runBlocking { ApiClient.createPost(text + writer.getLong("accountId"), 0L) }.getLong("itemId")
    }

    /**
     * Polls the condition until it holds, and fails after 15 000 ms.
     */
    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000, condition)

    /**
     * Matches nodes whose semantic role is Tab, which is how the bottom bar's entries are counted.
     */
    private val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    @Test
    fun withoutAnAccountItOpensLogin() {
        signedOut()
        launch()
        await { shows(en.signIn) }
        // The sign-in screen shows no tabs at all.
        assertTrue(compose.onAllNodes(tab).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aStoredAccountLandsOnTheFeedWithItsTabs() {
        signedIn()
        launch()
        await { shows(en.forYou) && shows(en.following) }
        // The bottom bar: feed, explore, notifications, messages.
        await { compose.onAllNodes(tab).fetchSemanticsNodes().size >= 4 }
    }

    /** With a PIN set, the shell opens behind the lock; a wrong PIN is refused, the right one lets in. */
    @Test
    fun theAppLockAsksForThePinAndRefusesAWrongOne() {
        signedIn()
        // The PIN is set before launch, so the shell opens behind the lock.
        AppLockManager.setPin("1234")
        launch()
        val prompt = "Enter your Lumo passcode"
        await { shows(prompt) }
        // filterToOne(hasClickAction()) picks the single clickable node carrying that digit, and
        // fails if there are none or several.
        fun key(d: String) = compose.onAllNodesWithText(d).filterToOne(hasClickAction()).performClick()
        listOf("9", "9", "9", "9").forEach(::key)
        // Advances the Compose clock 1000 ms and waits for idle, so any delayed reaction to the
        // wrong PIN has run before the prompt and the locked state are checked.
        compose.mainClock.advanceTimeBy(1000)
        compose.waitForIdle()
        assertTrue(shows(prompt))
        assertTrue(AppLockManager.pinLockedState.value)
        listOf("1", "2", "3", "4").forEach(::key)
        await { !AppLockManager.pinLockedState.value }
        await { !shows(prompt) && shows(en.forYou) }
    }

    /** The language button of the first screen switches the strings to Persian. */
    @Test
    fun switchingLanguageChangesTheStrings() {
        signedOut()
        launch()
        await { shows(en.signIn) }
        compose.onNode(hasContentDescription(en.language)).performClick()
        await { shows(fa.signIn) }
        assertTrue(!shows(en.signIn))
    }

    /** The language chosen in the View settings' dialog is the one the Compose shell restarts in. */
    @Test
    fun aLanguageChosenInTheViewSettingsCarriesToTheShell() {
        signedIn()
        ActivityScenario.launch<SettingsActivity>(Intent(app, SettingsActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            // Clicking the language preference opens an AlertDialog listing the choices.
            s.onActivity { a -> (a.currentFragment as SettingsFragment).findPreference<Preference>("settings_language")!!.performClick() }
            // Item 1 is the choice the test then expects to see in Persian.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        }
        // Picking a language starts TallarelComposeActivity. The relaunch below reads the saved
        // choice.
        assertEquals(TallarelComposeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        launch()
        await { shows(fa.forYou) }
    }

    /** A tapped push (extra pushPostId) opens the post. */
    @Test
    fun aPostPushOpensThePost() {
        // The post is created before signedIn(), so another account owns it.
        val id = post("pushed post ")
        signedIn()
        launch(Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java).putExtra("pushPostId", id))
        // The reply hint together with no For you tab shows that the post page opened instead of
        // the feed.
        await { shows("pushed post ") && shows(en.replyHint) && !shows(en.forYou) }
    }

    /** A post link (tallarel://post/<id>) opens the post. */
    @Test
    fun aPostLinkOpensThePost() {
        val id = post("linked post ")
        signedIn()
        // The VIEW intent carries the custom-scheme URI, and its class is set explicitly to the
        // shell.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("tallarel://post/$id")).setClass(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java))
        await { shows("linked post ") && shows(en.replyHint) && !shows(en.forYou) }
    }

    /** A tapped push (extra pushProfileId) opens the profile. */
    @Test
    fun aProfilePushOpensTheProfile() {
        val other = StubAccount.signUp("pushed")
        signedIn()
        launch(Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java).putExtra("pushProfileId", other.getLong("accountId")))
        await { shows(other.getString("username")) && !shows(en.forYou) }
    }

    /** On a profile, the following count opens the accounts it follows (not its followers). */
    @Test
    fun theFollowingCountOpensTheFollowingList() {
        val followed = StubAccount.signUp("followed")
        val follower = StubAccount.signUp("follower")
        val profile = StubAccount.signUp("counted")
        // profile follows followed, and follower follows profile. The following list must
        // therefore show followed and not follower.
        ViewRun.call(profile, "profile.follow", "profileId" to followed.getLong("accountId").toString(), "follow" to "1")
        ViewRun.call(follower, "profile.follow", "profileId" to profile.getLong("accountId").toString(), "follow" to "1")
        signedIn()
        launch(Intent(ApplicationProvider.getApplicationContext(), TallarelComposeActivity::class.java).putExtra("pushProfileId", profile.getLong("accountId")))
        // The label is matched with its leading space and two trailing spaces exactly as they
        // stand.
        await { shows(" ${en.following}  ") }
        compose.onAllNodesWithText(" ${en.following}  ").filterToOne(hasClickAction()).performClick()
        await { shows(followed.getString("username")) }
        assertTrue(!shows(follower.getString("username")))
    }

    /** A newer release on the server shows the update sheet over the shell; "later" snoozes that code, which then stays hidden. */
    @Test
    fun aNewerReleaseShowsTheUpdateSheetUntilSnoozed() {
        signedIn()
        val desk = testing.StubBackend.url() + "/admin/release?versionCode="
        java.net.URL(desk + "9001&versionName=9.1&notes=" + Uri.encode("Faster feed")).readText()
        try {
            // The sheet's title and its later button are matched as Persian text even though
            // English is saved.
            val title = "نسخهٔ جدید"
            launch()
            await { shows(title) && shows("9.1") && shows("Faster feed") }
            compose.onAllNodesWithText("بعداً").filterToOne(hasClickAction()).performClick()
            await { !shows(title) }
            // The snoozed versionCode is kept in the tallarel_update preferences, where 0 is read
            // if the key is missing.
            assertTrue(app.getSharedPreferences("tallarel_update", 0).getInt("snoozed_code", 0) == 9001)
            // Closing and relaunching checks that the snooze outlasts the activity.
            scenario?.close()
            launch()
            await { shows(en.forYou) }
            // Waits 1.5 s of real time so that a sheet appearing late would be visible before its
            // absence is asserted.
            Thread.sleep(1500)
            compose.waitForIdle()
            assertTrue(!shows(title))
        } finally {
            // Resetting versionCode to 0 in finally clears the release even when an assertion
            // fails, so later tests see no update.
            java.net.URL(desk + "0").readText()
        }
    }

    /** A plain repost in the For you feed opens the reposted post, whose page lists its replies. */
    @Test
    fun aRepostedRowOpensTheRepostedPost() {
        val id = post("alpha ")
        // items.new with parentPostId publishes a reply under the post.
        ViewRun.call("items.new", mapOf("postText" to "a reply to alpha", "parentPostId" to id.toString()))
        val fan = StubAccount.signUp("fan")
        runBlocking { ApiClient.repost(id) }
        signedIn()
        launch()
        val row = "Reposted by " + fan.getString("username")
        await { shows(row) }
        // Several nodes can contain the row's text, so the first one is tapped.
        compose.onAllNodesWithText(row, substring = true)[0].performClick()
        await { shows("a reply to alpha") && shows(en.replyHint) && !shows(en.forYou) }
    }
}
