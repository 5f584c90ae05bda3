/*
 * Types queries into the explore screen's search field and waits for the results. It searches for
 * people by username and for posts by a word that only this run posts. It also checks that the
 * empty-state text appears when nothing matches. English is saved as the language before the
 * content is set, so the expected strings match.
 */
package app.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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

/** Search finds people and posts; no match shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class ExploreScreenTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    /**
     * Substring matching on the unmerged tree finds text inside larger nodes, such as an @ handle
     * inside a row.
     */
    private fun shows(text: String) =
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun searchFindsASignedUpUserAndAPostedPost() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        // The last six nanoTime digits make a word no earlier post contains, for example
        // zebra123456.
        val word = "zebra" + System.nanoTime().toString().takeLast(6)
        val author = StubAccount.signUp("finder").optString("username")
        runBlocking { ApiClient.createPost("a post about $word", 0L) }
        // The search is made by a second account, not by the author.
        StubAccount.signUp("seeker")

        compose.setContent { AppTheme { TallarelLocale.ProvideLocale { ExploreScreen(onOpenProfile = {}) } } }
        compose.onNode(hasSetTextAction()).performTextInput(author)
        compose.waitUntil(10_000) { shows("@$author") }

        // Replacing the query rather than appending to it turns the same field into a post search.
        compose.onNode(hasSetTextAction()).performTextReplacement(word)
        compose.waitUntil(10_000) { shows("a post about $word") }
    }

    @Test
    fun aSearchWithNoMatchShowsTheEmptyState() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        StubAccount.signUp("seeker")
        compose.setContent { AppTheme { TallarelLocale.ProvideLocale { ExploreScreen(onOpenProfile = {}) } } }
        // The suffix makes a query that matches nothing, so the empty state appears.
        compose.onNode(hasSetTextAction()).performTextInput("qqxx" + System.nanoTime().toString().takeLast(6))
        compose.waitUntil(10_000) { shows(enStrings.uiNoPostsFound) }
    }
}
