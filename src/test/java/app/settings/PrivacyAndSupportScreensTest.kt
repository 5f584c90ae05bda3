/*
 * Checks that the privacy and support screens reach the server: a privacy toggle changes the
 * stored value, and a support message is logged by the stub backend under the sender's username.
 * Each test signs up a fresh stub account, shows the screen through the compose half of
 * screenRule() and polls with await for the result.
 */
package app.settings

import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import api.ApiClient
import auth.await
import auth.screenRule
import auth.show
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubBackend

@RunWith(RobolectricTestRunner::class)
class PrivacyAndSupportScreensTest {
    private val rules = screenRule()

    @get:Rule
    val rule: TestRule = rules.first
    private val compose = rules.second

    /**
     * Reads one privacy field from the server for the signed-in account.
     */
    private fun privacy(key: String): Int = runBlocking {
        ApiClient.callApi("https://app.example/api/v2/method/account.privacy", emptyMap()).getInt(key)
    }

    /** Showing the profile info to friends only is saved on the account. */
    @Test
    fun profileInfoForFriendsOnlyIsSaved() {
        StubAccount.signUp("privacy")
        val before = privacy("allowShowMyInfo")
        compose.show { PrivacySettingsScreen(onBack = {}) }
        // Waits until the Profile info row exists before clicking it.
        compose.await { compose.onAllNodesWithText("Profile info", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Profile info", substring = true).filterToOne(hasClickAction()).performClick()
        // Only a change from the earlier value is required, not any particular new value.
        compose.await { privacy("allowShowMyInfo") != before }
    }

    /** A message to support reaches the server as a ticket and the screen closes. */
    @Test
    fun aSupportMessageBecomesATicket() {
        val account = StubAccount.signUp("support")
        var closed = false
        compose.show { ContactScreen(onBack = { closed = true }) }
        compose.onNode(hasSetTextAction()).performTextInput("The feed does not refresh")
        compose.onAllNodesWithText("Send").filterToOne(hasClickAction()).performClick()
        compose.await { closed }
        // StubBackend.logLine returns the logged line for this username, and the message must end
        // that line.
        assertTrue(StubBackend.logLine("from " + account.getString("username")).endsWith("The feed does not refresh"))
    }
}
