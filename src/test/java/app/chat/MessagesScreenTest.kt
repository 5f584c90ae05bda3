package app.chat

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import api.ApiClient
import app.i18n.TallarelLocale
import app.theme.AppTheme
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.rules.RuleChain
import testing.HostActivityRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.StubAccount

/** The messages tab lists the user's conversations from the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MessagesScreenTest {
    val compose = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)

    @Test
    fun messagesTabListsAConversation() {
        val app = App.getInstance()
        val bob = StubAccount.signUp("bob")
        val bobId = bob.getLong("accountId")
        StubAccount.signUp("ann")
        runBlocking { assertNull(ApiClient.sendText(app, app.accountId, bobId, 0, "hello from ann", null)) }

        // The screen refreshes every 8 minutes, so the clock is driven by hand.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            AppTheme(darkTheme = false) {
                TallarelLocale.ProvideLocale { MessagesScreen() }
            }
        }
        compose.waitUntil(10_000) {
            compose.mainClock.advanceTimeByFrame()
            compose.onAllNodes(hasText("hello from ann", substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("hello from ann", substring = true, useUnmergedTree = true).assertExists()
    }
}
