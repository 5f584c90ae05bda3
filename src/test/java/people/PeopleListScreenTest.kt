/*
 * Renders PeopleListScreen through Compose's test rule, against accounts each test signs up on the
 * local backend. The RuleChain puts HostActivityRule outside the compose rule, so the host
 * activity is registered before the compose rule launches it. Each test saves English as the
 * language so English labels can be matched. It builds follow relations through ApiClient while a
 * chosen account is the session, then waits up to 10 s for rows or empty-state text.
 */
package people

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import api.ApiClient
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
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

/** A profile's followers list. */
@RunWith(RobolectricTestRunner::class)
class PeopleListScreenTest {
    /**
     * Not a rule by itself; it runs only through the chain below, inside HostActivityRule.
     */
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun followersListShowsWhoFollowed() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        val star = StubAccount.signUp("star")
        val starId = star.getLong("accountId")
        val fan = StubAccount.signUp("fan")
        // Each sign-up replaces the session, so this follow is fan following star.
        runBlocking { ApiClient.followUser(starId) }.getOrThrow()
        val fanName = fan.optString("username")

        compose.setContent {
            AppTheme { TallarelLocale.ProvideLocale { PeopleListScreen(starId, FollowListType.Followers, onBack = {}, onOpenProfile = {}) } }
        }
        // Rows arrive asynchronously, so the test waits for the fan's @name. The unmerged tree
        // finds text inside merged row nodes.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("@$fanName", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Followers", useUnmergedTree = true).assertExists()
    }

    @Test
    fun emptyFollowingListShowsTheEmptyState() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        val loner = StubAccount.signUp("loner").getLong("accountId")
        compose.setContent {
            AppTheme { TallarelLocale.ProvideLocale { PeopleListScreen(loner, FollowListType.Following, onBack = {}, onOpenProfile = {}) } }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Not following anyone", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun followOnAnotherPersonsFollowingListFollows() {
        LanguageSettings.saveLanguage(App.getInstance(), Language.EN)
        val idol = StubAccount.signUp("idol")
        val idolId = idol.getLong("accountId")
        val star = StubAccount.signUp("star").getLong("accountId")
        // The session is star at this point, so star follows idol.
        runBlocking { ApiClient.followUser(idolId) }.getOrThrow()
        // fan signs up last and becomes the session, so the Follow click below acts as fan.
        val fan = StubAccount.signUp("fan").getLong("accountId")

        compose.setContent {
            AppTheme { TallarelLocale.ProvideLocale { PeopleListScreen(star, FollowListType.Following, onBack = {}, onOpenProfile = {}) } }
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("@${idol.optString("username")}", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Follow").performClick()
        compose.waitUntil(10_000) {
            // Polls idol's list from getFollowList until fan's id is in it.
            runBlocking { ApiClient.getFollowList(idolId, true, 0L) }.users.any { it.id == fan }
        }
    }
}
