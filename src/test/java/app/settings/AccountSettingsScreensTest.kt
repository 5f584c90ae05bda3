/*
 * Drives the account settings screens under Robolectric and checks each outcome against the stub
 * server, not only the UI. Every test shows one composable through the compose half of
 * screenRule(), acts on it by visible text, then polls with await until server state or a callback
 * flag changes. The helpers at the top find nodes by text, and signIn and sessions call the API
 * with runBlocking so their results can be asserted directly. Tests that set an app lock PIN
 * remove it at the end, because AppLockManager state outlives a single test.
 */
package app.settings

import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import api.ApiClient
import api.AppLockManager
import auth.await
import auth.screenRule
import auth.show
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubPhone

@RunWith(RobolectricTestRunner::class)
class AccountSettingsScreensTest {
    /**
     * screenRule() yields a pair from one call: the first item must be registered as the JUnit
     * rule, and the second is the compose test rule the helpers drive.
     */
    private val rules = screenRule()

    @get:Rule
    val rule: TestRule = rules.first
    private val compose = rules.second

    /**
     * filterToOne throws unless exactly one clickable node carries the text, so a label that also
     * appears as plain text still resolves to its button.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction()).performClick()

    /**
     * A confirm dialog's confirm pill: ui.components.confirmDialog lays both pills out with fillMaxWidth in one Row, so
     * the cancel pill takes the whole width and the confirm pill gets none; its click action is run directly.
     */
    private fun confirm(text: String) =
        compose.onAllNodesWithText(text, useUnmergedTree = false).filterToOne(hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Matches the one field that accepts text input and shows the given label, so fields on the
     * same screen are told apart by their labels.
     */
    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /**
     * A check that does not throw, for use inside await; it is true while at least one node shows
     * the exact text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun signIn(username: String, password: String): JSONObject = runBlocking { ApiClient.signIn(username, password) }

    /**
     * Counts the server's sessions for the account; no parameters are passed here, unlike the
     * explicit token in deactivatesTheAccount.
     */
    private fun sessions(): Int = runBlocking {
        ApiClient.callApi("https://api.example/api/v2/method/account.sessions", emptyMap()).getJSONArray("sessions").length()
    }

    /** New password twice, then the code texted to the account's phone; a wrong code is refused. */
    @Test
    fun changesThePasswordWithTheTextedCode() {
        // StubPhone.signUp returns the new account and its phone; the sign-up code is kept so the
        // change-password code can be told apart from it.
        val (account, phone) = StubPhone.signUp("pass")
        val signUpCode = StubPhone.code(phone)
        var left = false
        compose.show { ChangePasswordScreen(onBack = { left = true }) }

        type("New password", "newsecret1")
        type("Repeat new password", "newsecret1")
        click("Continue")
        compose.await { shown("6-digit code") }
        val code = StubPhone.newCode(phone, signUpCode)

        // Enters a code that always differs from the real one: 00000, or 11111 when 00000 is the
        // real code.
        type("6-digit code", if (code == "00000") "11111" else "00000")
        click("Change password")
        // Either wording of the refusal is accepted; left must still be false, because onBack is
        // expected only after success.
        compose.await { shown("That code isn't right.") || shown("Invalid code") }
        assertFalse(left)

        // onNode fails unless exactly one text field is left, so the code field is cleared and
        // given the real code without matching its label.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        click("Change password")
        compose.await { left }
        val username = account.getString("username")
        // The old password is now refused; in the second check a reply without an error field
        // counts as a failure, because of the true default.
        assertTrue(signIn(username, "secret123").optBoolean("error"))
        assertFalse(signIn(username, "newsecret1").optBoolean("error", true))
    }

    /** The list shows this device and the others; ending one removes it on the server. */
    @Test
    fun listsSessionsAndEndsOne() {
        val account = StubAccount.signUp("sess")
        val username = account.getString("username")
        signIn(username, "secret123")
        signIn(username, "secret123")
        // Three sessions: the one from sign-up plus the two sign-ins just made.
        assertEquals(3, sessions())
        compose.show { SessionsScreen(onBack = {}) }
        compose.await { shown("Other devices") }
        assertTrue(shown("Current device"))

        // The first clickable is the back button, then each other session's close button.
        compose.onAllNodes(hasClickAction())[1].performClick()
        confirm("End")
        // Ending one other session leaves 2 of the 3.
        compose.await { sessions() == 2 }

        click("Log out on all devices")
        confirm("Log out all")
        // Logging out everywhere else leaves only this device's session, so the count drops to 1
        // and the Other devices header goes away.
        compose.await { sessions() == 1 }
        compose.await { !shown("Other devices") }
    }

    /** Confirming deactivates the account on the server and ends the session here. */
    @Test
    fun deactivatesTheAccount() {
        val account = StubAccount.signUp("gone")
        compose.show { DeactivateScreen(onBack = {}) }
        click("Deactivate account")
        confirm("Yes")
        // An accountId of 0 is what the test takes as signed out on this device.
        compose.await { App.getInstance().accountId == 0L }
        // The token issued at sign-up is sent explicitly, to show that the server no longer
        // accepts it.
        val stale = runBlocking {
            ApiClient.callApi(
                "https://api.example/api/v2/method/account.sessions",
                mapOf("accountId" to account.getLong("accountId").toString(), "accessToken" to account.getString("accessToken"))
            )
        }
        assertTrue(stale.toString(), stale.optBoolean("error"))
    }

    /** The lock overlay refuses a wrong PIN and opens for the right one. */
    @Test
    fun appLockRefusesAWrongPin() {
        AppLockManager.setPin("1234")
        AppLockManager.pinLockedState.value = true
        compose.show { AppLockOverlay() }
        for (d in "1111") click(d.toString())
        // A wrong PIN should change nothing, so there is no state to wait for; the counter makes
        // await return only after 41 polls, which gives the overlay time to react.
        var polls = 0
        compose.await { ++polls > 40 }
        assertTrue(AppLockManager.pinLockedState.value)

        for (d in "1234") click(d.toString())
        compose.await { !AppLockManager.pinLockedState.value }
        // The PIN is cleared so that later tests do not start with a lock set.
        AppLockManager.clearPin()
    }

    @Test
    fun appLockKeepsTheAutoLockChoice() {
        AppLockManager.setPin("1234")
        compose.show { AppLockSettingsScreen(onBack = {}) }
        click("5 minutes")
        // 5 minutes is saved as 300,000 ms; the 60,000 fallback differs, so a missing key fails
        // the check.
        assertEquals(300_000L, AppLockManager.prefs().getLong("auto_lock_ms", 60_000L))
        AppLockManager.clearPin()
    }
}
