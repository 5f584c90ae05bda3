/*
 * Robolectric tests for the lists a profile leads to, run against the stub backend. Accounts come
 * from StubAccount.signUp, and relations between them are set up by server calls made as a chosen
 * account with call(account, ...). The screens are then launched and polled with await until the
 * expected usernames appear. fromOwnProfile opens the current account's profile, waits for it to
 * load, taps a button and returns the intent it started; the test checks that intent's target and
 * launches it itself. Most tests then read the server state back with call.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import api.ApiClient
import ir.tallarel.network.BlackListActivity
import ir.tallarel.network.FollowersActivity
import ir.tallarel.network.FriendsActivity
import ir.tallarel.network.NewGalleryItemActivity
import ir.tallarel.network.ProfileActivity
import ir.tallarel.network.R
import ir.tallarel.network.ReferralsActivity
import ir.tallarel.network.app.App
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.StubAccount
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.context
import testing.ViewRun.picture
import testing.ViewRun.tap
import testing.ViewRun.texts

/** The View lists a profile opens (followers, friends, blocked, gallery, referrals). */
@RunWith(RobolectricTestRunner::class)
class ViewSocialListsTest {
    private val app get() = App.getInstance()

    /**
     * Ids are sent to the server as strings through the "${id(...)}" templates below.
     */
    private fun id(account: org.json.JSONObject) = account.getLong("accountId")

    /**
     * onActivity runs its block synchronously on the main thread, so found is set before it is
     * returned. The match is a substring test over every text under the window's root view.
     */
    private fun <T : Activity> shows(s: ActivityScenario<T>, text: String): Boolean {
        var found = false
        s.onActivity { found = texts(it.window.decorView).any { t -> t.contains(text) } }
        return found
    }

    /** Opens one's own profile and taps [button]; returns the intent the profile started. */
    private fun fromOwnProfile(button: Int, forResult: Boolean = false): Intent {
        ActivityScenario.launch<ProfileActivity>(Intent(context(), ProfileActivity::class.java)).use { s ->
            await {
                var ok = false
                s.onActivity { ok = it.findViewById<TextView>(R.id.profileFullname)!!.text.isNotEmpty() }
                ok
            }
            var next: Intent? = null
            s.onActivity {
                tap(it.findViewById<View>(button))
                // The shadow records result-expecting launches separately, so the caller must say
                // which kind to read. Reading the wrong kind yields null and fails at next!! or
                // .intent.
                next = if (forResult) shadowOf(it).nextStartedActivityForResult.intent else shadowOf(it).nextStartedActivity
            }
            // Returning from inside use still closes the scenario, so the profile is gone before
            // the caller launches the next screen.
            return next!!
        }
    }

    /** The profile's followers and following counters open the two lists, which show the people. */
    @Test
    fun followersAndFriendsLists() {
        val fan = StubAccount.signUp("fan")
        val star = StubAccount.signUp("star")
        val me = StubAccount.signUp("me")
        // me follows star and fan follows me. So me's followers list should show fan, and the
        // following list should show star.
        call(me, "profile.follow", "profileId" to "${id(star)}", "follow" to "1")
        call(fan, "profile.follow", "profileId" to "${id(me)}", "follow" to "1")

        val followers = fromOwnProfile(R.id.profgo)
        assertEquals(FollowersActivity::class.java.name, followers.component!!.className)
        ActivityScenario.launch<FollowersActivity>(followers).use { s -> await { shows(s, fan.getString("username")) } }

        val friends = fromOwnProfile(R.id.profileFollowingBtn)
        assertEquals(FriendsActivity::class.java.name, friends.component!!.className)
        ActivityScenario.launch<FriendsActivity>(friends).use { s -> await { shows(s, star.getString("username")) } }
    }

    /** The blocked list (Options -> Black list) shows the blocked people; Unblock removes them on the server too, two taps before any reply included. */
    @Test
    fun blockedListUnblocks() {
        // Two blocked accounts give two rows, one for each tap.
        val pests = listOf(StubAccount.signUp("pest"), StubAccount.signUp("bore"))
        val me = StubAccount.signUp("calm")
        // blacklist.add is called as me, so these are me's blocked people.
        pests.forEach { call(me, "blacklist.add", "profileId" to "${id(it)}") }
        ActivityScenario.launch<BlackListActivity>(Intent(context(), BlackListActivity::class.java)).use { s ->
            await { pests.all { shows(s, it.getString("username")) } }
            s.onActivity { a ->
                val rows = a.findViewById<ListView>(R.id.listView)!!
                // The first reply is queued before the second tap; the main looper runs neither until await.
                rows.getChildAt(0).findViewById<View>(R.id.blockedAction)!!.performClick()
                Thread.sleep(1000)
                rows.getChildAt(1).findViewById<View>(R.id.blockedAction)!!.performClick()
                Thread.sleep(1000)
            }
            // Running await lets the looper deliver both queued replies, and both names must then
            // be gone.
            await { pests.none { shows(s, it.getString("username")) } }
        }
        // The server's list must be empty too, so neither unblock was dropped.
        assertEquals(0, call(me, "blacklist.get").getJSONArray("items").length())
    }

    /** Own profile -> add item opens the gallery editor; a picked photo with a caption is uploaded and added, and the gallery list shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addAPhotoToTheGallery() {
        val me = StubAccount.signUp("shooter")
        // The media and storage permissions are granted up front, so the editor doesn't stop to
        // ask for them during the pick.
        shadowOf(context() as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The add button starts the editor for a result, hence forResult = true.
        val editor = fromOwnProfile(R.id.addItemButton, forResult = true)
        assertEquals(NewGalleryItemActivity::class.java.name, editor.component!!.className)
        val picture = picture("sea.jpg")
        ActivityScenario.launchActivityForResult<NewGalleryItemActivity>(editor).use { s ->
            s.onActivity {
                // This tap opens a bottom-sheet dialog. getLatestDialog then reaches its image
                // button and, after that tap, the alert dialog that button shows.
                tap(it.findViewById<View>(R.id.open_bottom_sheet_button))
                tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_image_button))
                (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
                // Item 0 of the alert's list starts a picker for result. receiveResult answers it
                // with the file's Uri, as a picker would.
                val picker = shadowOf(it).nextStartedActivityForResult
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
                it.findViewById<TextView>(R.id.postEdit)!!.text = "the sea"
                // Posting goes through the toolbar menu item. The upload is asynchronous, so the
                // activity finishing is awaited next.
                shadowOf(it).clickMenuItem(R.id.action_post)
            }
            await { var done = false; s.onActivity { done = it.isFinishing }; done }
            assertEquals(Activity.RESULT_OK, s.result.resultCode)
        }
        // The server's gallery must hold the caption and a non-empty image URL, which shows that
        // the upload went through.
        val items = call(me, "gallery.get", "profileId" to "${id(me)}").getJSONArray("items")
        assertEquals("the sea", items.getJSONObject(0).getString("comment"))
        assertTrue(items.getJSONObject(0).getString("imgUrl").isNotEmpty())

        // CallbackHolder is launched with me's profileId, and its recycler must reach exactly one
        // item, the only one me added.
        val list = Intent(context(), CallbackHolder::class.java).putExtra("profileId", id(me))
        ActivityScenario.launch<CallbackHolder>(list).use { s ->
            await { var n = 0; s.onActivity { n = it.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter!!.itemCount }; n == 1 }
        }
    }

    /** The referrals list (Options -> Referrals) shows the people who signed up with one's username. */
    @Test
    fun referralsList() {
        val me = StubAccount.signUp("host")
        // The last 8 digits of nanoTime keep the name short while still differing between runs.
        val name = "guest" + System.nanoTime().toString().takeLast(8)
        // The sign-up is sent directly so that the referrer field can carry me's accountId.
        runBlocking {
            ApiClient.callApi("https://app.example/api/v2/method/account.signUp",
                mapOf("username" to name, "password" to "secret123", "fullname" to name, "referrer" to me.getString("accountId")))
        }
        ActivityScenario.launch<ReferralsActivity>(Intent(context(), ReferralsActivity::class.java)).use { s ->
            await { shows(s, name) }
        }
    }
}
