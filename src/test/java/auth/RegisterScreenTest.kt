/*
 * Compose test of registration on a Robolectric host activity, run against the stub backend. It
 * first claims a username and clears the session that claim left behind. It then goes through
 * phone number, texted code and profile form. Registering with the claimed name must show the
 * refusal and not call onRegistered. Swapping in a fresh name must register, after which App holds
 * that username and the verified phone.
 */
package auth

import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount
import testing.StubPhone

@RunWith(RobolectricTestRunner::class)
class RegisterScreenTest {
    private val rules = screenRule()

    @get:Rule
    val rule: TestRule = rules.first
    private val compose = rules.second
    private val s = TallarelLocale.enStrings

    /** The screen is small and its buttons sit in the scrolling column: scrolled to first. */
    private fun click(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction()).performScrollTo().performClick()

    /**
     * shown checks for the text without asserting, so it can be polled inside await.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Phone, texted code, then the profile form; a taken username is refused. */
    @Test
    fun signsUpWithAVerifiedPhoneAndRefusesATakenUsername() {
        // This account is only needed for its username; signing it up also sets the session, which
        // is cleared below.
        val taken = StubAccount.signUp("taken").getString("username")
        val app = App.getInstance()
        app.accountId = 0L
        app.userId = 0L
        app.accessToken = ""
        val phone = StubPhone.fresh()
        var registered = false
        compose.show { RegisterScreen(onBack = {}, onRegistered = { registered = true }, onLogin = {}) }

        compose.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("98"))
        click(s.sendCodeButton)
        // The code field appears only once the server has accepted the number.
        compose.await { shown(s.enterCode) }
        type(s.enterCode, StubPhone.code(phone))
        click(s.verifyButton)
        compose.await { shown(s.firstNameLabel) }

        type(s.firstNameLabel, "Negar")
        // This label is not taken from s, so it is matched as literal English text.
        type("Username in English (e.g. negar_m)", taken)
        type(s.passwordLabel, "secret123")
        click(s.registerButton)
        compose.await { shown("This username is already taken") }
        assertFalse(registered)

        // The last 8 digits of nanoTime make a name that is unlikely to be in use already.
        val fresh = "negar" + System.nanoTime().toString().takeLast(8)
        // The username field is now found by the text it holds, the taken name.
        compose.onNode(hasSetTextAction() and hasText(taken)).performTextClearance()
        compose.onNode(hasSetTextAction() and hasText("Username in English (e.g. negar_m)")).performTextInput(fresh)
        click(s.registerButton)
        compose.await { registered }
        assertEquals(fresh, app.username)
        // The number was typed without 98, yet App must report it in full.
        assertEquals(phone, app.getPhone())
    }
}
