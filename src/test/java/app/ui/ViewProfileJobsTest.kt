/*
 * Drives the profile screen through ActivityScenario. openProfile launches ProfileActivity with or
 * without a profileId and waits for the name field to fill, and the scenario extensions read text
 * and tap views on the activity's thread. Server state is set up and checked with ViewRun.call as
 * a named account, so a test can seed data as one person and assert as another while the app stays
 * signed in as the latest sign-up. Dialogs come from ShadowDialog's latest dialog; positive()
 * confirms whichever AlertDialog is newest, so it must follow the step that opened it.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import ir.tallarel.network.AccountSettingsActivity
import ir.tallarel.network.ProfileActivity
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.StubAccount
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.context
import testing.ViewRun.picture
import testing.ViewRun.tap

/** The View profile screen (ProfileActivity + ProfileFragment) and what it opens. */
@RunWith(RobolectricTestRunner::class)
class ViewProfileJobsTest {
    private val app get() = App.getInstance()

    /** Opens a profile as the adapters' click listeners do (ProfileClickListener: extra profileId; none for one's own). */
    private fun openProfile(profileId: Long? = null): ActivityScenario<ProfileActivity> {
        val intent = Intent(context(), ProfileActivity::class.java)
        if (profileId != null) intent.putExtra("profileId", profileId)
        // Waiting for a non-empty profileFullname ensures the profile has loaded before any test
        // reads the header.
        return ActivityScenario.launch<ProfileActivity>(intent).also { s -> await { s.text(R.id.profileFullname).isNotEmpty() } }
    }

    private fun ActivityScenario<out Activity>.text(id: Int): String {
        var s = ""
        // A missing view or null text reads as "", so comparisons fail instead of throwing.
        onActivity { s = it.findViewById<TextView>(id)?.text?.toString() ?: "" }
        return s
    }

    private fun ActivityScenario<out Activity>.click(id: Int) = onActivity { tap(it.findViewById<View>(id)) }

    private fun fragment(s: ActivityScenario<ProfileActivity>): ProfileFragment {
        var f: ProfileFragment? = null
        // Throws if the activity's content fragment is not a ProfileFragment.
        s.onActivity { f = it.contentFragment as ProfileFragment }
        return f!!
    }

    /**
     * The cast fails if the newest dialog is not an AlertDialog, for example a sheet opened after
     * the confirmation.
     */
    private fun positive() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** Another person's profile shows their name, handle and post count, with Follow and Message. */
    @Test
    fun anotherPersonsProfileShowsTheirHeader() {
        val other = StubAccount.signUp("ana")
        call(other, "items.new", "postText" to "hello from ana")
        StubAccount.signUp("viewer")
        openProfile(other.getLong("accountId")).use { s ->
            assertEquals(other.getString("username"), s.text(R.id.profileFullname))
            assertEquals("@" + other.getString("username"), s.text(R.id.profileUsername))
            // The single post made by the other account gives a count of "1".
            assertEquals("1", s.text(R.id.profileItemsCount))
            assertEquals("Follow", s.text(R.id.addFriendLabel))
            s.onActivity { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.addMessageButton)!!.visibility) }
        }
    }

    /** Follow on a profile stores the follow; a second tap asks to confirm, then unfollows. */
    @Test
    fun followAndUnfollowFromTheProfile() {
        val other = StubAccount.signUp("bo")
        val me = StubAccount.signUp("fan")
        val otherId = other.getLong("accountId")
        openProfile(otherId).use { s ->
            s.click(R.id.addFriendButton)
            await { s.text(R.id.addFriendLabel) == "Following" }
            val followers = call(me, "profile.followers", "profileId" to "$otherId").getJSONArray("items")
            // The first follower listed must be the signed-in fan.
            assertEquals(me.getLong("accountId"), followers.getJSONObject(0).getLong("id"))

            s.click(R.id.addFriendButton)
            // The second tap asks for confirmation; the unfollow happens only after the positive
            // button.
            positive()
            await { s.text(R.id.addFriendLabel) == "Follow" }
            assertEquals(0, call(me, "profile.followers", "profileId" to "$otherId").getJSONArray("items").length())
        }
    }

    @Test
    fun followBackSomeoneWhoFollowsMe() {
        val other = StubAccount.signUp("cy")
        val me = StubAccount.signUp("fan")
        val otherId = other.getLong("accountId")
        // The other account follows me first, so tapping Follow on their profile follows back.
        call(other, "profile.follow", "profileId" to "${me.getLong("accountId")}", "follow" to "1")
        openProfile(otherId).use { s ->
            s.click(R.id.addFriendButton)
            await { s.text(R.id.addFriendLabel) == "Following" }
            // After following back, the other account has exactly one follower: me.
            assertEquals(1, call(me, "profile.followers", "profileId" to "$otherId").getJSONArray("items").length())
        }
    }

    /** Own profile -> Edit profile -> change the name and save; the server keeps it and the profile shows it. */
    @Test
    fun editOwnProfileAndUploadAPhoto() {
        val me = StubAccount.signUp("edit")
        openProfile().use { s ->
            s.click(R.id.editProfileButton)
            var edit: Intent? = null
            // The edit button starts the settings screen for a result, so the intent is taken from
            // the pending for-result requests.
            s.onActivity { edit = shadowOf(it).nextStartedActivityForResult.intent }
            assertEquals(AccountSettingsActivity::class.java.name, edit!!.component!!.className)
            // Launched for a result so e.result gives back the code and data the settings screen
            // finishes with.
            ActivityScenario.launchActivityForResult<AccountSettingsActivity>(edit!!).use { e ->
                e.onActivity {
                    assertEquals(me.getString("username"), it.findViewById<TextView>(R.id.fullname)!!.text.toString())
                    it.findViewById<TextView>(R.id.fullname)!!.text = "Edited Name"
                    it.findViewById<TextView>(R.id.bio)!!.text = "new bio"
                }
                // The photo: the picker's answer is uploaded with profile.uploadImg.
                val picture = picture("avatar.jpg")
                e.click(R.id.account_profile_photo)
                e.onActivity {
                    val picker = shadowOf(it).nextStartedActivityForResult
                    // The picked photo comes back as a file URI; the screen uploads it and stores
                    // the new URL in app.photoUrl.
                    shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
                }
                // Saving before the upload lands would store the old photo, so the wait comes
                // first.
                await { app.photoUrl.isNotEmpty() }
                e.onActivity { shadowOf(it).clickMenuItem(R.id.action_save) }
                await { var done = false; e.onActivity { done = it.isFinishing }; done }
                assertEquals("Settings saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                assertEquals(Activity.RESULT_OK, e.result.resultCode)
                // Hands the settings result straight to the fragment with request code 3; the
                // header must then show the new name.
                s.onActivity { fragment(s).onActivityResult(3, e.result.resultCode, e.result.resultData) }
            }
            assertEquals("Edited Name", s.text(R.id.profileFullname))
        }
        val stored = call(me, "profile.get", "profileId" to me.getString("accountId"))
        assertEquals("Edited Name", stored.getString("fullname"))
        assertEquals("new bio", stored.getString("bio"))
        // The server keeps the same URL the upload put in app.photoUrl.
        assertEquals(app.photoUrl, stored.getString("photoUrl"))
    }

    /** Block from the profile's sheet (confirmed); the server lists the person as blocked. */
    @Test
    fun blockAPersonFromTheirProfile() {
        val other = StubAccount.signUp("pest")
        val me = StubAccount.signUp("calm")
        openProfile(other.getLong("accountId")).use { s ->
            s.click(R.id.moreButton)
            val f = fragment(s)
            // The more button fills the fragment's sheetDialog; its block entry asks for
            // confirmation, which positive() gives.
            s.onActivity { tap(f.sheetDialog.findViewById<View>(R.id.block_button)) }
            positive()
            await { f.profile.blocked }
        }
        val blocked = call(me, "blacklist.get").getJSONArray("items")
        assertEquals(other.getLong("accountId"), blocked.getJSONObject(0).getLong("id"))
    }

    /** On one's own profile the mood icon opens the feelings (feelings.get); a choice is stored (account.setMood). */
    @Test
    fun setAMoodFromOwnProfile() {
        val me = StubAccount.signUp("moody")
        openProfile().use { s ->
            s.click(R.id.feelingIcon)
            val dialog = ShadowDialog.getLatestDialog()
            val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
            // Both counts must pass 3: the adapter must hold the items and the fourth row must be
            // laid out before it is tapped.
            await { (list.adapter?.itemCount ?: 0) > 3 && list.childCount > 3 }
            tap(list.getChildAt(3).findViewById<View>(R.id.parent))
            // Choosing a feeling closes the dialog, and the fourth row gives feeling 3.
            assertTrue(!dialog.isShowing)
            assertEquals(3, fragment(s).profile.feeling)
        }
        // account.setMood reaches the server after the dialog closes, so this is polled.
        await { call(me, "profile.get", "profileId" to me.getString("accountId")).getInt("mood") == 3 }
    }

    /**
     * A gift from another person's profile: gifts.select lists the catalogue, a gift the balance can't pay for is refused,
     * gifts.send stores it and takes the cost off the balance.
     */
    @Test
    fun sendAGift() {
        val other = StubAccount.signUp("lucky")
        val me = StubAccount.signUp("giver")
        // Uses the balance from the sign-up answer, or 100 when it has none.
        app.balance = me.optInt("balance", 100)
        openProfile(other.getLong("accountId")).use { s ->
            s.click(R.id.moreButton)
            val f = fragment(s)
            s.onActivity { tap(f.sheetDialog.findViewById<View>(R.id.gift_button)) }
            val dialog = ShadowDialog.getLatestDialog()
            val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
            await { list.childCount > 0 }
            val cost = app.giftsList[0].cost
            // One credit short of the first gift's cost, for example 9 when it costs 10, so the
            // tap must be refused with error_credits.
            app.balance = cost - 1
            tap(list.getChildAt(0).findViewById<View>(R.id.parent))
            assertEquals(context().getString(R.string.error_credits), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            app.balance = me.optInt("balance", 100)
            // With the balance restored, the same dialog takes the message and the send button.
            tap(list.getChildAt(0).findViewById<View>(R.id.parent))
            dialog.findViewById<TextView>(R.id.message)!!.text = "for you"
            dialog.findViewById<View>(R.id.send_button)!!.performClick()
            await { s.text(R.id.profileGiftsCount) == "1" }
            // The cost is taken off the balance: from 100 with a cost of 10, app.balance ends at
            // 90.
            assertEquals(me.optInt("balance", 100) - cost, app.balance)
        }
        // The server stores the gift for the other profile, and it is the only one.
        val gifts = call(me, "gifts.get", "profileId" to other.getString("accountId")).getJSONArray("items")
        assertEquals(1, gifts.length())
    }
}
