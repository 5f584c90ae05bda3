package ir.tallarel.network

import android.content.Intent
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import api.ApiClient
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubPhone
import testing.openShellDrawer

/** The Compose shell's drawer, the likers list and the share sheet, reached as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class ComposeShellDrawerShareTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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

    private fun openDrawer() = compose.openShellDrawer()

    private fun back() {
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        await { shows(en.forYou) }
    }

    /** Compose shell drawer (J31, J33, J50): from the feed avatar it opens the own profile, settings and the following list. */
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

    /** J48: the own profile's insights card opens the dashboard, behind the premium gate while unpaid. */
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

    /** J17: a long press on a post's like button lists who liked it. */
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
}
