/*
 * Drives the settings-related activities under Robolectric against a locally started backend and
 * checks where each screen leads and what it saves. Most tests sign up a fresh account through
 * StubAccount so the app has a session, launch a screen with ActivityScenario, then click its
 * views or call its preference listeners. started() gives the intent that a click launched, and
 * the tests check its component, action or data. Where a screen loads asynchronously, the main
 * looper is idled before its views are touched, and await polls until an effect appears. call then
 * reads the stored state back through an API method.
 */
package ir.tallarel.network

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.NotificationSettingsFragment
import app.ui.PreferencesFragment
import app.ui.ProfileActivity2
import app.ui.SettingsFragment
import ir.tallarel.network.app.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.StubAccount
import testing.StubBackend
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.started

/** The View settings screens: the options hub, settings, privacy, notifications, support, pages, services, welcome. */
@RunWith(RobolectricTestRunner::class)
class ViewSettingsJobsTest {
    /**
     * A getter, so App.getInstance() is read again on each use instead of being captured once when
     * the test object is built.
     */
    private val app get() = App.getInstance()
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Launches the options hub for a signed-up account. The first test expects the username extra
     * back as the toolbar subtitle with an @ prefix.
     */
    private fun options(o: JSONObject) = ActivityScenario.launch<OptionsActivity>(
        Intent(context, OptionsActivity::class.java).putExtra("username", o.getString("username")))

    /** The options hub opens its account sub-list in place and goes back to the top level. */
    @Test
    fun theOptionsHubOpensItsSubListsInPlace() {
        val account = StubAccount.signUp("viewhub")
        // use closes the scenario when the block ends, so the hub is torn down before the test
        // checks the intent it launched.
        options(account).use { s ->
            s.onActivity { a ->
                assertEquals("@" + account.getString("username"), a.toolbar.subtitle.toString())
                // The profile row switches lists inside the same activity: the title changes, the
                // account sub-list shows and the notifications row is hidden.
                a.profileLayout.performClick()
                assertEquals("حساب شما", a.toolbar.title.toString())
                assertEquals(View.VISIBLE, a.myAccountLayout.visibility)
                assertEquals(View.GONE, a.notificationsLayout.visibility)
                // Only this click leaves the hub, and the intent it starts is checked after
                // onActivity returns.
                a.changePassLayout.performClick()
            }
            assertEquals(ChangePasswordActivity::class.java.name, started()!!.component!!.className)
        }
    }

    /** The balance-history rows of both settings screens open the balance screen, which shows the balance. */
    @Test
    fun balanceHistoryOpensTheBalanceScreen() {
        val account = StubAccount.signUp("viewbal")
        // Set on the shared App before any screen launches, so the balance screen built later
        // shows 75 as its text.
        app.balance = 75
        ActivityScenario.launch<SettingsActivity>(Intent(context, SettingsActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a -> (a.currentFragment as SettingsFragment).findPreference<androidx.preference.Preference>("settings_balance_history")!!.performClick() }
        }
        // The recorded intent is launched itself, so the balance screen is built from exactly what
        // the row sent.
        val next = started()!!
        assertEquals(ProfileActivity2::class.java.name, next.component!!.className)
        ActivityScenario.launch<ProfileActivity2>(next).use { s ->
            s.onActivity { a -> assertEquals("75", a.findViewById<TextView>(R.id.balanceValue)!!.text.toString()) }
        }
        // A second route to the same screen: the hub's score-history row must also start
        // ProfileActivity2.
        options(account).use { s -> s.onActivity { a -> a.scoreHistoryLayout.performClick() } }
        assertEquals(ProfileActivity2::class.java.name, started()!!.component!!.className)
    }

    /** A privacy switch (options hub → privacy) saves all five to account.privacy and keeps the server's values. */
    @Test
    fun savesAPrivacySwitch() {
        val account = StubAccount.signUp("viewprv")
        options(account).use { s -> s.onActivity { a -> a.privacyLayout.performClick() } }
        val next = started()!!
        assertEquals(PrivacySettingsActivity::class.java.name, next.component!!.className)
        ActivityScenario.launch<PrivacySettingsActivity>(next).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val f = a.fragmentManager.findFragmentById(R.id.container_body) as NotificationSettingsFragment
                assertTrue(f.galleryPreference.isChecked)
                // Calls the change listener directly with false. A true result means the
                // preference accepts the new value, and the save itself finishes asynchronously.
                assertTrue(f.galleryPreference.onPreferenceChangeListener.onPreferenceChange(f.galleryPreference, false))
            }
            // Waits until App holds the saved gallery flag, 0 meaning off, before the screen is
            // read again.
            await { app.allowShowMyGallery == 0 }
            s.onActivity { a ->
                val f = a.fragmentManager.findFragmentById(R.id.container_body) as NotificationSettingsFragment
                // After the save, the gallery switch is off while the info switch still shows the
                // server's 1.
                assertFalse(f.galleryPreference.isChecked)
                assertTrue(f.infoPreference.isChecked)
            }
        }
        // Reads the flags back from the server. Gallery 0 and info 1 show that the one change went
        // out with the other values kept.
        val stored = call(account, "account.privacy")
        assertEquals(0, stored.getInt("allowShowMyGallery"))
        assertEquals(1, stored.getInt("allowShowMyInfo"))
    }

    /** Turning off like notifications (options hub → notifications) stores the pushOff bit on the server. */
    @Test
    fun savesANotificationSwitch() {
        val account = StubAccount.signUp("viewntf")
        options(account).use { s -> s.onActivity { a -> a.notificationsLayout.performClick() } }
        val next = started()!!
        assertEquals(NotificationsSettingsActivity::class.java.name, next.component!!.className)
        ActivityScenario.launch<NotificationsSettingsActivity>(next).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val f = a.fragmentManager.findFragmentById(R.id.container_body) as PreferencesFragment
                // An android.preference CheckBoxPreference, to match the framework
                // PreferencesFragment it comes from.
                val likes = f.findPreference("allowLikes") as android.preference.CheckBoxPreference
                assertTrue(likes.isChecked)
                likes.onPreferenceChangeListener.onPreferenceChange(likes, false)
            }
            // pushOff is a bitmask, and turning likes off sets bit 2. For example, a stored value
            // of 2 gives 2 and 2 = 2, which ends the wait.
            await { (call(account, "account.getNotifyPrefs").optInt("pushOff") and 2) != 0 }
        }
        // The client's NotifyPrefs copy must carry the same bit 2 after the save.
        assertEquals(2, api.NotifyPrefs.pushOff and 2)
        // Bit 1 stays clear, so only the likes bit changed on the server.
        assertEquals(0, call(account, "account.getNotifyPrefs").optInt("pushOff") and 1)
    }

    /** The support form (options hub → contact) refuses an empty message, then sends a ticket and closes. */
    @Test
    fun sendsASupportTicket() {
        val account = StubAccount.signUp("viewsup")
        options(account).use { s -> s.onActivity { a -> a.callUsLayout.performClick() } }
        val next = started()!!
        ActivityScenario.launch<SupportActivity>(next).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.findViewById<Button>(R.id.supportSendBtn)!!.performClick()
                assertEquals(context.getString(R.string.error_field_empty), a.findViewById<EditText>(R.id.supportDetail)!!.error?.toString())
                a.findViewById<EditText>(R.id.supportEmail)!!.setText("me@example.com")
                a.findViewById<EditText>(R.id.supportSubject)!!.setText("Help")
                a.findViewById<EditText>(R.id.supportDetail)!!.setText("The feed does not load")
                // The second click, with all three fields filled, sends the ticket.
                a.findViewById<Button>(R.id.supportSendBtn)!!.performClick()
            }
            // Success shows only as a toast, so the test polls the latest toast text.
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.msg_ticket_send_success) }
        }
        // logLine waits up to 5 s for the backend's line naming the sender. The message text in
        // that line proves the ticket reached the server.
        assertTrue(StubBackend.logLine("from " + account.getString("username")).contains("The feed does not load"))
    }

    /** The terms row opens the terms page of the backend under its title. */
    @Test
    fun opensTheTermsPage() {
        val account = StubAccount.signUp("viewtrm")
        // securityLayout is the row that opens the terms page.
        options(account).use { s -> s.onActivity { a -> a.securityLayout.performClick() } }
        ActivityScenario.launch<WebViewActivity>(started()!!).use { s ->
            s.onActivity { a ->
                assertEquals(context.getString(R.string.settings_terms), a.title.toString())
                val url = shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
                // The URL is passed as the assertion message, so a failure prints it. It must sit
                // on the backend's base URL and end in app.terms.
                assertTrue(url, url.startsWith(StubBackend.url()) && url.endsWith("app.terms"))
            }
        }
    }

    /** The About row's dialog reads the app's name, the manifest's version name and the copyright. */
    @Test
    fun theAboutDialogReadsTheVersion() {
        val account = StubAccount.signUp("viewabt")
        // Read from the package manager, so the expected line follows whatever version name the
        // build's manifest declares.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        options(account).use { s ->
            s.onActivity { a ->
                a.versionLayout.performClick()
                assertEquals(listOf("Tallarel", "Version $version", "Copyright © 2024 Tallarel"),
                    listOf(a.titleView, a.subtitleView, a.valueView).map { it.text.toString() })
            }
        }
    }

    /** The services row opens the showcase page with the account's headers. */
    @Test
    fun opensTheServicesPage() {
        val account = StubAccount.signUp("viewsrv")
        options(account).use { s -> s.onActivity { a -> a.servicesLayout.performClick() } }
        ActivityScenario.launch<ServicesActivity>(started()!!).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val web = shadowOf(a.findViewById<WebView>(R.id.web_view))
                // The page must load from the backend, on a URL containing vitrin.
                assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith(StubBackend.url()) && web.lastLoadedUrl.contains("vitrin"))
                // The load carries the signed-up account's id as the X-Account-Id header, compared
                // as a string.
                assertEquals(account.getLong("accountId").toString(), web.lastAdditionalHttpHeaders["X-Account-Id"])
            }
        }
    }

    /** The intro pages step through with next, and the last one goes on to the launcher. */
    @Test
    fun theWelcomePagesLeadToTheLauncher() {
        // Runs without signing up, since the welcome pages come before any session.
        ActivityScenario.launch<WelcomeActivity>(Intent(context, WelcomeActivity::class.java)).use { s ->
            s.onActivity { a ->
                repeat(3) { a.nextButton.performClick() }
                assertEquals(3, a.viewPager.currentItem)
                assertEquals(4, a.dotsLayout.childCount)
                // A fourth click on the last page finishes the activity, and the next assertion
                // expects AppActivity to be started.
                a.nextButton.performClick()
                assertTrue(a.isFinishing)
            }
        }
        assertEquals(AppActivity::class.java.name, started()!!.component!!.className)
    }

    /**
     * The dark choice the settings' theme switch stores (App.nightMode 1) brings the launcher up dark at the next
     * start. (The switch itself recreates the settings screen, and Robolectric's recreation drops the preference theme
     * overlay of the restored list, so it is not driven here.)
     */
    @Test
    fun aStoredDarkChoiceBringsTheLauncherUpDark() {
        StubAccount.signUp("night")
        // Keeps only the night bits of the activity's uiMode, so it can be compared with
        // UI_MODE_NIGHT_YES.
        val night = { a: android.app.Activity -> a.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK }
        try {
            app.nightMode = 1
            // Saving and then reading back makes the launcher see the choice from stored data, as
            // it would after a restart.
            app.saveData()
            app.readData()
            testing.ViewRun.launcher().use { s ->
                shadowOf(Looper.getMainLooper()).idle()
                s.onActivity { a -> assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES, night(a)) }
            }
            // The start must also have set AppCompat's process-wide default night mode to YES.
            assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode())
        } finally {
            // AppCompat's default night mode is static and outlives this test, so it is reset
            // along with App's stored value even when an assertion fails.
            app.nightMode = 0
            app.saveData()
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    /** The premium screen (as the main drawer opens it) sends its buy button to the payment page; unpaid, the account stays free. */
    @Test
    fun thePremiumBuyButtonOpensThePaymentPage() {
        val o = StubAccount.signUp("buyer")
        ActivityScenario.launch<premium>(Intent(context, premium::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a -> a.findViewById<View>(R.id.button2)!!.performClick() }
        }
        val browser = started()!!
        // The buy button opens a VIEW intent to the payment URL with the account id as profile_id.
        // Account 42, for example, gives a URL ending in /premium/pay?profile_id=42.
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(StubBackend.url() + "/premium/pay?profile_id=" + o.getLong("accountId"), browser.dataString)
        // Fetches that page directly; for an unpaid account it mentions the free plan.
        assertTrue(java.net.URL(browser.dataString).readText().contains("free plan"))
        // Feeds the server's premium.verify reply into the client, which must still report the
        // account as not premium.
        api.Premium.updatePremium(call(o, "premium.verify"))
        assertFalse(api.Premium.isPremium())
    }
}
