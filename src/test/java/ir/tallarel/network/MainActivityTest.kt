/*
 * Drives MainActivity under Robolectric against accounts and posts created through StubAccount and
 * ViewRun.call, then reads what its pages and badge show. Each test first seeds server data, then
 * launches the shell through launch(), which sets up StubFirebase before the activity starts.
 * Screens the shell opens are checked through started(), which takes queued start intents one at a
 * time, so every click is followed by exactly one read. Page texts are read on the main thread
 * inside onActivity and handed back through a local variable.
 */
package ir.tallarel.network

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount
import testing.StubFirebase
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.texts

/**
 * The View shell. Nothing in the program starts MainActivity except the screens it opens itself
 * (NotificationsActivity, DialogsActivity "fcm", FriendsActivity "gcm" return to it with a plain
 * Intent), so the tests start it that way.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Read as a property so every use fetches the application context of the current Robolectric
     * test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * StubFirebase must be initialized before the activity is created, so each test launches
     * through here rather than calling ActivityScenario directly.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        StubFirebase.initialize(context)
        return ActivityScenario.launch(Intent(context, MainActivity::class.java))
    }

    /**
     * Pops the next queued start intent, or null when none is queued. Each call consumes one
     * intent, so a test that clicks several times must read once per click and in order.
     */
    private fun started(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /**
     * Collects the visible texts of the adapter's page i. onActivity runs the block on the main
     * thread before returning, so the captured list is complete when it is returned.
     */
    private fun page(s: ActivityScenario<MainActivity>, i: Int): List<String> {
        var shown = emptyList<String>()
        s.onActivity { shown = texts(it.adapter.getItem(i).view) }
        return shown
    }

    /** Each tab shows its list from the stand-in server; the notifications badge counts. */
    @Test
    fun eachTabShowsItsListAndTheBadgeCounts() {
        // The other account posts, follows and messages so that each of the four tabs has one item
        // to find.
        val other = StubAccount.signUp("poster")
        val me = StubAccount.signUp("shell")
        val otherName = other.getString("fullname")
        call(other, "items.new", "postText" to "hello from the stand-in #shelltag")
        call(other, "profile.follow", "profileId" to me.getLong("accountId").toString())
        call(other, "msg.new", "profileId" to me.getLong("accountId").toString(), "messageText" to "hi there")
        // Set before launch so the badge is filled when the tabs are built. A count of 12 is shown
        // as "9+".
        App.getInstance().setNotificationsCount(12)
        launch().use { s ->
            s.onActivity { a ->
                val badge = a.tabLayout.getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tab_badge)!!
                assertEquals("9+", badge.text.toString())
                assertEquals(View.VISIBLE, badge.visibility)
            }
            // The await conditions call page again each time, so they read the pages' current
            // texts rather than one snapshot.
            await { page(s, 0).any { it.contains("hello from the stand-in") } }
            await { page(s, 1).any { it.contains("shelltag") } }
            // Tab 2 is selected before its page is read, and then tab 3 before its own.
            s.onActivity { it.viewPager.currentItem = 2 }
            await { page(s, 2).contains(otherName) }
            s.onActivity { it.viewPager.currentItem = 3 }
            await { page(s, 3).contains("hi there") }
        }
        // Read after the activity has closed: once the notifications page has loaded, the server
        // reports no unread notifications for this account.
        assertEquals(0, call(me, "account.counts").getInt("notificationsCount"))
    }

    /** The drawer's rows and the toolbar's buttons open their screens; the add button opens the composer. */
    @Test
    fun theDrawerAndToolbarOpenTheirScreens() {
        // Only a signed-in account is needed; no content is seeded.
        StubAccount.signUp("drawer")
        launch().use { s ->
            s.onActivity { it.main_drawerIcon.performClick() }
            // The drawer slides in on drawing frames (DrawerLayout.computeScroll), which Robolectric only runs when drawn.
            val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888))
            // The same frame bitmap is redrawn on each check, so every try advances the drawer's
            // slide before isDrawerOpen is read.
            await {
                var open = false
                s.onActivity { a -> a.window.decorView.draw(frame); open = a.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.main_drawer)!!.isDrawerOpen(a.navigationView) }
                open
            }
            // The profile row's intent is read before the loop, so the loop's started() calls each
            // see their own row's intent.
            s.onActivity { it.navigationView.menu.performIdentifierAction(R.id.main_nav_profile, 0) }
            assertEquals(ProfileActivity::class.java.name, started()!!.component!!.className)
            // Each menu row id is paired with the activity it must start. Each row is tapped and
            // its intent read in the same step.
            val rows = mapOf(R.id.main_nav_premium to premium::class.java, R.id.main_nav_setting to OptionsActivity::class.java,
                R.id.main_nav_seved to FavoritesActivity::class.java)
            for ((row, screen) in rows) {
                s.onActivity { it.navigationView.menu.performIdentifierAction(row, 0) }
                assertEquals(screen.name, started()!!.component!!.className)
            }
            // Toolbar buttons and the floating add button, checked the same way through their view
            // ids.
            val buttons = mapOf(R.id.vitrin2 to DialogsActivity::class.java, R.id.vitrin to NotificationsActivity::class.java,
                R.id.action_mediaa to MediaActivity::class.java, R.id.btn_float_add_content to NewItemActivity::class.java)
            for ((button, screen) in buttons) {
                s.onActivity { it.findViewById<View>(button)!!.performClick() }
                assertEquals(screen.name, started()!!.component!!.className)
            }
        }
    }

    /** The drawer's profile row opens the own profile, which shows the account's name. */
    @Test
    fun theDrawerOpensTheProfile() {
        // The profile must show this account's fullname.
        val me = StubAccount.signUp("profile")
        var next: Intent? = null
        // The intent is captured while MainActivity runs and used only after its scenario closes,
        // so ProfileActivity starts with exactly the extras the drawer row put on it.
        launch().use { s ->
            s.onActivity { it.navigationView.menu.performIdentifierAction(R.id.main_nav_profile, 0) }
            next = started()
        }
        ActivityScenario.launch<ProfileActivity>(next!!).use { p ->
            val name = me.getString("fullname")
            var shown = emptyList<String>()
            // Each check reads the whole window's texts again, so the name counts once the
            // profile's load has filled the screen.
            await { p.onActivity { shown = texts(it.window.decorView) }; shown.contains(name) }
        }
    }
}
