/*
 * Checks the notifications tab end to end: one account posts, a second likes that post, and the
 * screen then runs in the first account's session. It must list the liker's username and the
 * English like text. Sessions are switched by writing the account id, user id and token into App,
 * and the test relies on ApiClient calls acting as whatever session App holds.
 */
package app.notifications.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import api.ApiClient
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import app.i18n.enStrings
import app.theme.AppTheme
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.HostActivityRule
import testing.StubAccount

/** The notifications tab lists a like on the user's post. */
@RunWith(RobolectricTestRunner::class)
class NotificationsScreenTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun listsALikeOnTheUsersPost() {
        // English is saved first so the screen's like text equals enStrings.notifLike.
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        val author = StubAccount.signUp("author")
        val postId = runBlocking { ApiClient.createPost("my first post", 0L) }.getLong("itemId")
        // Signing up the fan makes it the current session, so the like below is the fan's.
        val fan = StubAccount.signUp("fan")
        runBlocking { ApiClient.setLike(postId, true) }
        // Back to the author's session.
        App.getInstance().accountId = author.getLong("accountId")
        App.getInstance().userId = App.getInstance().accountId
        App.getInstance().accessToken = author.getString("accessToken")

        compose.setContent {
            AppTheme { TallarelLocale.ProvideLocale { NotificationsScreen(onOpenPost = {}, onOpenProfile = {}) } }
        }
        val fanName = fan.optString("username")
        // useUnmergedTree finds text inside nodes whose semantics are merged into a parent, such
        // as a list row.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(fanName, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(enStrings.notifLike, useUnmergedTree = true).assertExists()
    }
}
