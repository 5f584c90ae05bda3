/*
 * Compose tests of the login screen on a Robolectric host activity, run against the stub backend.
 * Each test makes an account and clears the app's session so the screen starts signed out. It
 * shows LoginScreen with a callback that records success, then fills fields and taps buttons found
 * by their English labels. A wrong credential is tried first and must not log in; the right one
 * must then set App's accountId to the created account. compose.await runs the main looper and the
 * frame clock, so server replies and timers advance while the condition is polled.
 */
package auth

import android.os.Looper
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.StubPhone
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    /**
     * One call gives both the rule chain to register with JUnit and the compose rule that drives
     * the screen, so they share one instance.
     */
    private val rules = screenRule()

    @get:Rule
    val rule: TestRule = rules.first
    private val compose = rules.second
    /**
     * These are the English strings, matching the EN locale that show sets, so the labels searched
     * for are the ones on screen.
     */
    private val s = TallarelLocale.enStrings

    /**
     * This clears the session that signUp left in App, so the screen opens signed out and the
     * later accountId check reflects only what the screen set.
     */
    private fun signedOut() {
        val app = App.getInstance()
        app.accountId = 0L
        app.userId = 0L
        app.accessToken = ""
    }

    private fun type(label: String, text: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /**
     * A text may sit on several nodes. filterToOne(hasClickAction()) keeps the clickable one and
     * fails if more than one matches.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction()).performClick()

    /** Username and password; a wrong password is refused with the server's message. */
    @Test
    fun signsInWithUsernameAndPasswordAndRefusesAWrongPassword() {
        val account = StubAccount.signUp("login")
        val username = account.getString("username")
        signedOut()
        var loggedIn = false
        compose.show { LoginScreen(onLoggedIn = { loggedIn = true }) }

        type(s.usernameLabel, username)
        type(s.passwordLabel, "wrong-password")
        click(s.signIn)
        // This message comes from the server, not from s.
        compose.await { compose.onAllNodesWithText("Incorrect username or password").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(loggedIn)
        assertEquals(0L, App.getInstance().accountId)

        // Index 1 is the second text field, the password, in screen order.
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("secret123")
        click(s.signIn)
        compose.await { loggedIn }
        assertEquals(account.getLong("accountId"), App.getInstance().accountId)
        assertTrue(App.getInstance().accessToken.isNotBlank())
    }

    /** Phone number, then the texted code; resend waits out its countdown; a wrong code is refused. */
    @Test
    fun signsInWithPhoneAndCodeAndRefusesAWrongCode() {
        // The code sent at sign-up is kept so that the codes sent later can be told apart from it.
        val (account, phone) = StubPhone.signUp("phone")
        val signUpCode = StubPhone.code(phone)
        signedOut()
        var loggedIn = false
        compose.show { LoginScreen(onLoggedIn = { loggedIn = true }) }

        click(s.loginWithPhone)
        // The number is typed without its leading 98.
        compose.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("98"))
        click(s.next)
        compose.await { compose.onAllNodes(hasSetTextAction() and hasText(s.codeLabel)).fetchSemanticsNodes().isNotEmpty() }
        val first = StubPhone.newCode(phone, signUpCode)
        // Resend counts down from 45 s; then it sends a new code, which replaces the first, and counts down again.
        val counting = { compose.onAllNodesWithText("Resend in", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(counting())
        // 46 one-second steps pass the 45 s countdown with a second to spare. Idling in one-second
        // steps lets each of the countdown's delays fire in turn.
        repeat(46) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        compose.await { !counting() }
        click(s.resendLabel)
        compose.await(counting)
        val code = StubPhone.newCode(phone, first)
        // The wrong code only has to differ from the real one, and the two fixed candidates cover
        // either value of the real code.
        val wrong = if (code == "00000") "11111" else "00000"

        compose.onNode(hasSetTextAction()).performTextInput(wrong)
        click(s.confirm)
        compose.await { compose.onAllNodesWithText("Invalid code").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(loggedIn)

        // The wrong code is cleared before the right one is typed.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        click(s.confirm)
        compose.await { loggedIn }
        assertEquals(account.getLong("accountId"), App.getInstance().accountId)
    }
}
