/*
 * Exercises explore, people search, people nearby, groups and notifications against StubBackend,
 * opening each screen with the intent the program's own buttons queue. Tests seed accounts and
 * content through StubAccount and ViewRun.call, call StubFirebase.initialize before any screen
 * that needs it, and read screens through texts. Intents are taken one at a time with started(),
 * so each one is read right after the action that queued it. Results are finally checked against
 * what the server returns, such as stored locations, group fields and notification counts.
 */
package ir.tallarel.network

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.ExploreFragment
import app.ui.FilterFragment
import app.feed2.ProfileThumbnailHolder
import app.ui.FriendRequestsFragment
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.StubAccount
import testing.StubFirebase
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.tap
import testing.ViewRun.texts

/** The View explore and discovery jobs, started as the program's own code starts their screens. */
@RunWith(RobolectricTestRunner::class)
class ViewExploreJobsTest {
    /**
     * Read as a property so each use gets the current test's application context.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Removes and returns the next queued start intent, or null when none is queued.
     */
    private fun started(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /**
     * Captures the whole window's visible texts on the main thread and returns them.
     */
    private fun shown(s: ActivityScenario<out android.app.Activity>): List<String> {
        var t = emptyList<String>()
        s.onActivity { t = texts(it.window.decorView) }
        return t
    }

    /** Explore's search box stores the query among the recent searches and opens the people search, where a found person opens their profile and the filter dialog narrows the list. */
    @Test
    fun exploreSearchOpensThePeopleSearchAndItsFilter() {
        // The other account's username starts with "findme", so searching that word finds it.
        val other = StubAccount.signUp("findme")
        StubAccount.signUp("seeker")
        StubFirebase.initialize(context)
        var next: Intent? = null
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java)).use { s ->
            s.onActivity { a ->
                val explore = a.adapter.getItem(1) as ExploreFragment
                explore.searchInput.setText("findme")
                // The search box's editor action stores the query and queues the SearchActivity
                // intent read below.
                explore.searchInput.onEditorAction(3)
                assertTrue(texts(explore.recentSearchesContainer).contains("findme"))
            }
            next = started()
        }
        assertEquals(SearchActivity::class.java.name, next!!.component!!.className)
        // The last query is kept in the "explore_recent_searches" preferences under key "q".
        assertEquals("findme", context.getSharedPreferences("explore_recent_searches", 0).getString("q", ""))
        ActivityScenario.launch<SearchActivity>(next!!).use { s ->
            await { shown(s).contains(other.getString("fullname")) }
            // A found person's row opens their profile.
            s.onActivity { a ->
                val row = a.fragment.items.indexOfFirst { it.id == other.getLong("accountId") }
                // The row is found by account id rather than by position, and its ripple view is
                // tapped.
                tap((a.fragment.recyclerView.findViewHolderForAdapterPosition(row) as ProfileThumbnailHolder).ripple)
            }
            val profile = started()!!
            assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
            // The profile intent carries the tapped account's id as profileId.
            assertEquals(other.getLong("accountId"), profile.getLongExtra("profileId", 0))
            s.onActivity { it.showFilterDialog() }
            // The dialog is shown on a posted step, so the looper is drained before the latest
            // dialog is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
                dialog.findViewById<android.widget.CheckBox>(R.id.sort_filter_box)!!.isChecked = true
                dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
                // Checking the photo box and pressing OK sets the fragment's photo filter to 1.
                assertEquals(1, a.fragment.photo)
            }
            // Nobody has a photo on the stand-in: the filtered search finds no one.
            await { var f: FilterFragment? = null; s.onActivity { f = it.fragment }; f!!.items.isEmpty() && !f!!.refreshLayout.isRefreshing }
        }
    }

    /** The friends list's people nearby button opens people nearby, which lists who shared a location within the distance; the request stores the caller's location. */
    @Test
    fun peopleNearbyListsWhoIsClose() {
        val other = StubAccount.signUp("near")
        // The other account stores its location by asking for people nearby.
        call(other, "people.nearby", "lat" to "35.70", "lng" to "51.40")
        val me = StubAccount.signUp("looker")
        // The caller's location is set in App before the screen sends it.
        App.getInstance().lat = 35.71
        App.getInstance().lng = 51.41
        StubFirebase.initialize(context)
        ActivityScenario.launch<FriendsActivity>(Intent(context, FriendsActivity::class.java)).use { s ->
            s.onActivity { it.findViewById<View>(R.id.nearbyButton)!!.performClick() }
        }
        val nearby = started()!!
        assertEquals(NearbyActivity::class.java.name, nearby.component!!.className)
        ActivityScenario.launch<NearbyActivity>(nearby).use { s ->
            await { shown(s).contains(other.getString("fullname")) }
        }
        // The stand-in stored this account's location: the other account now finds it.
        val found = call(other, "people.nearby", "lat" to "35.70", "lng" to "51.40").getJSONArray("items")
        // Index 0 is this test's account, so the request from NearbyActivity stored 35.71, 51.41
        // for it.
        assertEquals(me.getLong("accountId"), found.getJSONObject(0).getLong("id"))
    }

    /** A new group is created from the form (NewGroupActivity), found by the group search and renamed in its settings. */
    @Test
    fun groupsAreCreatedFoundAndSaved() {
        val me = StubAccount.signUp("founder")
        StubFirebase.initialize(context)
        // A six-digit nanoTime suffix gives a group username not already taken.
        val link = "club" + System.nanoTime().toString().takeLast(6)
        // The activity is held so its isFinishing can be checked after onActivity returns.
        var form: NewGroupActivity? = null
        ActivityScenario.launch<NewGroupActivity>(Intent(context, NewGroupActivity::class.java)).use { s ->
            s.onActivity { a ->
                form = a
                a.findViewById<EditText>(R.id.groupFullname)!!.setText("Chess Club")
                a.findViewById<EditText>(R.id.groupUsername)!!.setText(link)
                a.findViewById<EditText>(R.id.groupLocation)!!.setText("Tehran")
                a.findViewById<EditText>(R.id.groupWebsite)!!.setText("chess.example")
                a.findViewById<EditText>(R.id.groupDesc)!!.setText("We play chess")
                a.findViewById<Button>(R.id.groupCreate)!!.performClick()
            }
            await { form!!.isFinishing }
        }
        val opened = started()!!
        assertEquals(app.ui.GroupActivity::class.java.name, opened.component!!.className)
        val groupId = opened.getLongExtra("groupId", 0)
        val stored = call(me, "group.get", "groupId" to groupId.toString())
        // The five stored fields are compared in the same order as the five form inputs.
        assertEquals(listOf("Chess Club", link, "Tehran", "chess.example", "We play chess"),
            listOf("fullname", "name", "location", "site", "desc").map { stored.getString(it) })

        ActivityScenario.launch<GroupSearchActivity>(Intent(context, GroupSearchActivity::class.java)).use { s ->
            await { shown(s).contains("Chess Club") }
        }

        // The extras pre-fill the settings form with the stored values, so only the edited name
        // differs.
        val settings = Intent(context, GroupSettingsActivity::class.java).putExtra("groupId", groupId)
            .putExtra("group_name", "Chess Club").putExtra("group_location", "Tehran").putExtra("group_site", "chess.example")
            .putExtra("group_desc", "We play chess")
        // Launched for a result so that s.result can be read once the screen finishes.
        ActivityScenario.launchActivityForResult<GroupSettingsActivity>(settings).use { s ->
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.groupFullname)!!.setText("Chess Masters")
                a.findViewById<View>(R.id.groupSave)!!.performClick()
            }
            await { var done = false; s.onActivity { done = it.isFinishing }; done }
            assertEquals(android.app.Activity.RESULT_OK, s.result.resultCode)
        }
        assertEquals("Chess Masters", call(me, "group.get", "groupId" to groupId.toString()).getString("fullname"))
    }

    /** A reply to my post that mentions me reads in the notifications list as a comment and as a mention. */
    @Test
    fun aReplyAndAMentionReadAsTheyAre() {
        val other = StubAccount.signUp("replier")
        val me = StubAccount.signUp("author")
        val post = call(me, "items.new", "postText" to "my post").getLong("itemId")
        // The reply names this account's username and points at its post through parentPostId, so
        // it produces both a comment and a mention notification.
        call(other, "items.new", "postText" to "@${me.getString("username")} nice", "parentPostId" to "$post")
        StubFirebase.initialize(context)
        ActivityScenario.launch<NotificationsActivity>(Intent(context, NotificationsActivity::class.java)).use { s ->
            var fragment: FriendRequestsFragment? = null
            s.onActivity { fragment = it.contentFragment as FriendRequestsFragment }
            await { texts(fragment!!.notificationsView).containsAll(listOf("Comment added", "Mentioned you")) }
        }
    }

    /** The notifications screen lists a follow as a notification and a friend request; the server marks them seen. */
    @Test
    fun notificationsListTheFollowAsAFriendRequest() {
        val other = StubAccount.signUp("follower")
        val me = StubAccount.signUp("followed")
        call(other, "profile.follow", "profileId" to me.getLong("accountId").toString())
        // The follow counts as exactly one unread notification before the screen opens.
        assertEquals(1, call(me, "account.counts").getInt("notificationsCount"))
        StubFirebase.initialize(context)
        ActivityScenario.launch<NotificationsActivity>(Intent(context, NotificationsActivity::class.java)).use { s ->
            var fragment: FriendRequestsFragment? = null
            s.onActivity { fragment = it.contentFragment as FriendRequestsFragment }
            // Exactly one friend request must be listed, and its row shows the follower's
            // fullname.
            await { fragment!!.requests.size == 1 && texts(fragment!!.recyclerView).contains(other.getString("fullname")) }
            assertTrue(texts(fragment!!.notificationsView).isNotEmpty())
            // Back queues a plain MainActivity intent instead of only finishing.
            s.onActivity { it.onBackPressed() }
            assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        }
        // After the list has loaded, the server reports no unread notifications.
        assertEquals(0, call(me, "account.counts").getInt("notificationsCount"))
    }
}
