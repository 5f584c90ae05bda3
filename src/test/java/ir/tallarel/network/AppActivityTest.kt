package ir.tallarel.network

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.StubFirebase
import testing.StubBackend
import java.net.URL
import java.time.Duration

/** The program's start, AppActivity, as the launcher intent of the manifest opens it. */
@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    private val app get() = App.getInstance()

    private fun launch(): ActivityScenario<AppActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StubFirebase.initialize(context)
        return ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    /** Runs the main looper (where Volley answers) until [done], up to 15 s. */
    private fun await(done: () -> Boolean) {
        // Each of the 300 rounds advances the looper's clock by 50 ms, checks the condition, then
        // sleeps 50 ms of real time so answers from other threads can arrive. The 300 sleeps add
        // up to the 15 s limit.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns from the queue, or returns
     * null when the queue is empty.
     */
    private fun started(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test
    fun withoutAnAccountItOffersTheAuthOptionsAndSwitchesLanguage() {
        StubBackend.use()
        // An accountId of 0 means no stored session; the blocked-account test waits for this same
        // value after logout.
        app.accountId = 0L
        LanguageSettings.saveLanguage(app, Language.EN)
        launch().use { scenario ->
            scenario.onActivity { a ->
                assertEquals("Create account", a.signupButton.text.toString())
                assertEquals(View.VISIBLE, a.loginButton.visibility)
                // In English the switch shows the other language's label.
                assertEquals("فا", a.findViewById<TextView>(R.id.langSwitch)!!.text.toString())
                a.findViewById<TextView>(R.id.langSwitch)!!.performClick()
            }
            // Lets the click's posted work run before the strings are read again.
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { a -> assertEquals("ایجاد حساب کاربری", a.signupButton.text.toString()) }
        }
        // The choice is still saved after the scenario has closed.
        assertEquals(Language.FA, LanguageSettings.loadLanguage(app))
    }

    @Test
    fun aStoredAccountIsAuthorizedAndOpensTheComposeShell() {
        StubAccount.signUp("launch")
        launch().use {
            var next: Intent? = null
            // started() consumes the intent, so the lambda keeps it in next for the assertion.
            await { next = started(); next != null }
            assertEquals(TallarelComposeActivity::class.java.name, next!!.component!!.className)
        }
    }

    @Test
    fun aBlockedAccountIsLoggedOutAndShownTheOptions() {
        val account = StubAccount.signUp("blocked")
        // The admin endpoint blocks the account on the server before launch, so only the app's
        // authorization check can log it out.
        URL(StubBackend.url() + "/admin/block?username=" + account.getString("username")).readText()
        launch().use { scenario ->
            await { app.accountId == 0L }
            scenario.onActivity { a -> assertEquals(View.VISIBLE, a.signupButton.visibility) }
        }
        // started() may be null here, and null also passes.
        assertTrue(started()?.component?.className != TallarelComposeActivity::class.java.name)
    }
}
