package ir.tallarel.network

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import api.AppLockManager
import app.i18n.Language
import app.i18n.LanguageSettings
import app.i18n.TallarelLocale
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.StubBackend
import testing.StubPhone
import testing.ViewRun
import testing.openShellDrawer

/** The account jobs of the Compose shell, from its start: sign in, phone binding, recovery, log out. */
@RunWith(RobolectricTestRunner::class)
class ComposeAccountJobsTest {
    /** Effects resume on the main thread, as in the app (the rule's own dispatcher would leave them on the IO thread). */
    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(kotlinx.coroutines.Dispatchers.Main)

    private val app get() = App.getInstance()
    private val en = TallarelLocale.enStrings
    /** Starts the shell as the program does, in English with no app lock, and runs [steps] while it is up. */
    private fun shell(steps: () -> Unit) {
        LanguageSettings.saveLanguage(app, Language.EN)
        AppLockManager.clearPin()
        ActivityScenario.launch<TallarelComposeActivity>(Intent(app, TallarelComposeActivity::class.java)).use { steps() }
    }

    private fun signedOut() {
        StubBackend.use()
        app.logout()
    }

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        condition()
    }

    private fun click(text: String) = compose.onAllNodesWithText(text).filterToOne(hasClickAction()).performClick()

    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Signed out the shell opens at sign-in; an account with no phone goes on to phone binding, where a wrong
     * code is refused and the texted one binds the number on the server and opens the feed.
     */
    @Test
    fun signsInThenBindsAPhoneBeforeTheFeed() {
        val me = StubAccount.signUp("bind")
        signedOut()
        shell {
            await { shows(en.signIn) }
            compose.onNode(hasSetTextAction() and hasText(en.usernameLabel)).performTextInput(me.getString("username"))
            compose.onNode(hasSetTextAction() and hasText(en.passwordLabel)).performTextInput("secret123")
            click(en.signIn)
            await { shows(en.sendCode) }
            assertEquals(me.getLong("accountId"), app.accountId)

            val phone = StubPhone.fresh()
            compose.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("98"))
            click(en.sendCode)
            await { shows(en.verifyCode) }
            val wrong = StubPhone.code(phone).map { '0' + (it - '0' + 1) % 10 }.joinToString("")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput(wrong)
            click(en.verifyCode)
            await { shows("Invalid code") }
            assertEquals("", ViewRun.call(me, "account.get").optString("phone"))

            compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
            compose.onAllNodes(hasSetTextAction())[1].performTextInput(StubPhone.code(phone))
            click(en.verifyCode)
            await { shows(en.forYou) }
            assertEquals(phone, ViewRun.call(me, "account.get").optString("phone"))
        }
    }

    /** "forgot password" on the shell's sign-in screen opens password recovery. */
    @Test
    fun forgotPasswordOpensRecovery() {
        signedOut()
        shell {
            await { shows(en.forgotPassword) }
            click(en.forgotPassword)
            assertEquals(RecoveryActivity::class.java.name, started())
        }
    }

    /** The shell's sign-in screen offers sign-up, which opens registration. */
    @Test
    fun signInOffersRegistration() {
        signedOut()
        shell {
            await { shows(en.createAccount) }
            click(en.createAccount)
            await { shows(en.sendCodeButton) }
        }
    }

    /** Drawer, settings, log out, confirmed: the session here is gone and the app restarts at its launcher. */
    @Test
    fun logsOutFromTheSettings() {
        val (_, phone) = StubPhone.signUp("out")
        app.phone = phone
        shell {
            await { shows(en.forYou) }
            compose.openShellDrawer()
            click(en.settingsLabel)
            await { shows(en.logoutSubtitle) }
            compose.onAllNodesWithText(en.logoutTitle).filterToOne(hasClickAction()).performScrollTo().performClick()
            await { compose.onAllNodesWithText(en.logoutTitle).fetchSemanticsNodes().size > 1 }
            // The dialog's confirm pill gets no width beside the cancel pill (see AccountSettingsScreensTest): its action is run directly.
            compose.onAllNodesWithText(en.logoutTitle).filter(hasClickAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)
            await { app.accountId == 0L }
            assertEquals(AppActivity::class.java.name, started())
            assertEquals("", app.accessToken)
        }
    }
}
