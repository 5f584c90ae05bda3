/*
 * Routes each Volley reply back into the screen that made the request, and turns a network error
 * into the matching cleanup. onResponse narrows the reply to a JSONObject and picks a branch by
 * kind, either inline or in a private handler. Most list handlers follow one shape: clear the list
 * unless more pages are loading, reset the count, read the paging cursor, append one model per
 * array element, then call the screen's completion hook in finally so loading ends even when
 * parsing throws. Sign-in, sign-out and signup go through the App singleton's authorize, logout
 * and stored account fields, and a signup with a chosen photo first starts an OkHttp upload.
 * onErrorResponse mostly only ends the screen's loading state.
 */
package callbacks

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyError

import ir.tallarel.network.AccountSettingsFragment
import ir.tallarel.network.AppActivity
import ir.tallarel.network.BlackListFragment
import ir.tallarel.network.ChangePasswordFragment
import ir.tallarel.network.FollowersActivity
import ir.tallarel.network.GroupSettingsFragment
import ir.tallarel.network.LoginFragment
import ir.tallarel.network.MediaViewerActivity
import ir.tallarel.network.NewGroupFragment
import ir.tallarel.network.R
import ir.tallarel.network.RecoveryFragment
import ir.tallarel.network.RegisterActivity
import ir.tallarel.network.TallarelComposeActivity
import ir.tallarel.network.app.App

import app.feed2.ActionClickListener

import model.BlockedUser
import model.Dialog2
import model.FeedItem
import model.GiftItem
import model.MediaItem2
import model.NotificationItem
import model.UserProfile

import app.ui.ProfileDialogClickListener
import app.ui.ChatMessageFragment
import app.ui.FriendRequestsFragment
import app.ui.FavoritesFragment
import app.ui.FeedFragment
import app.ui.PostListFragment
import app.ui.GroupActivity
import app.ui.GalleryEditorFragment
import app.ui.FriendsFragment
import app.ui.LikersFragment
import app.ui.LogoutClickListener
import app.ui.MediaFragment
import app.ui.OtpVerificationFragment
import app.ui.DrawerRowUpdate
import app.ui.PopularFragment
import app.ui.NotificationSettingsFragment
import app.ui.ProfileFragment
import app.ui.ReactionFragment
import app.ui.ReferralsFragment
import app.ui.RegisterWrapper

import upload.ResponseListenerImpl

import org.json.JSONException
import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import java.io.File
import java.util.Arrays

/**
 * One Volley listener object serving many screens: target is the object acted on and kind picks
 * the branch. Each override switches on kind by itself, and every branch casts target, so a target
 * of the wrong type throws ClassCastException at the first use.
 */
class ResponseHandler(val target: Any, val kind: Int) : Response.Listener<Any?>, Response.ErrorListener {

    /**
     * Marks the registration email field when the server answers "error" true. On "error" false
     * nothing happens, and a missing or non-boolean "error" key is only printed.
     */
    private fun onEmailTakenError(response: JSONObject) {
        try {
            val json = response
            if (json.getBoolean("error")) {
                // The cast runs only on the error path, so a target of the wrong type goes
                // unnoticed while the server reports no error.
                val wrapper = target as RegisterWrapper
                (wrapper.owner.activity as RegisterActivity).emailField.setError((wrapper.owner.activity as RegisterActivity).getString(R.string.error_email_taken))
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Fills one page of the friends list. loadingMore decides whether the page replaces the rows
     * or extends them. itemCount ends as the size of this page, and stays 0 when "error" is true,
     * parsing fails or "items" is absent.
     */
    private fun onFriendsLoaded(response: JSONObject) {
        val target = target as FriendsFragment
        // The fragment may have been detached while the request was in flight. In that case
        // nothing is touched, loadingComplete is not called and only an error is logged.
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.itemsList.clear()
            }
            try {
                val json = response
                target.itemCount = 0
                if (!json.getBoolean("error")) {
                    // This reads itemId before the next step overwrites it, so it sees the cursor
                    // the request was sent with, where 0 is the first page. Only the first page of
                    // the signed-in account's own friends clears newFriendsCount.
                    if (target.itemId == 0 && App.getInstance().accountId == target.profileId) {
                        App.getInstance().newFriendsCount = 0
                    }
                    // The server's itemId becomes the cursor for the next load, and it is stored
                    // even when "items" is missing.
                    target.itemId = json.getInt("itemId")
                    if (json.has("items")) {
                        val jsonArray = json.getJSONArray("items")
                        // Example: an "items" array of 20 leaves itemCount at 20 and adds 20
                        // UserProfile rows, while an empty array leaves 0 and adds none.
                        target.itemCount = jsonArray.length()
                        if (target.itemCount > 0) {
                            for (i in 0 until jsonArray.length()) {
                                // An element that is not a JSONObject throws ClassCastException,
                                // which the JSONException catch does not handle.
                                val `object` = jsonArray.get(i) as JSONObject
                                val friend = UserProfile(`object`)
                                target.itemsList.add(friend)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                // Logging and loadingComplete sit in finally, so a malformed reply still ends
                // loading with whatever rows were added before the failure.
                Log.d("Friends", response.toString())
                target.loadingComplete()
            }
        } else {
            Log.e("ERROR", "Friends Fragment Not Added to Activity")
        }
    }

    /**
     * Volley calls this with the parsed reply. The cast means a null or non-JSONObject reply
     * throws here before any branch runs.
     */
    override fun onResponse(response: Any?) {
        onResponse(response as JSONObject)
    }

    /**
     * Each case ends with return, so exactly one branch runs per reply. Kinds 0 to 6 are handled
     * inline and 7 to 28 go to private handlers. Any other value, negatives included, falls to the
     * else case and is treated as an email-taken check.
     */
    fun onResponse(response: JSONObject) {
        when (kind) {
            0 -> {
                // Kind 0 saves account settings. On success the fields are overwritten from the
                // reply, so the result intent carries the server's values. Sex and the birth date
                // are not in the reply and go back as the fragment already holds them.
                val fragment2 = target as AccountSettingsFragment
                try {
                    // A reply without "error" saves and finishes nothing, but the finally block
                    // still clears progressPending and dismisses the progress.
                    if (response.has("error") && !response.getBoolean("error")) {
                        // If any of these keys is missing, getString throws. Fields read before it
                        // keep their new values, and the activity stays open.
                        fragment2.fullname = response.getString("fullname")
                        fragment2.location = response.getString("location")
                        fragment2.facebookPage = response.getString("fb_page")
                        fragment2.instagramPage = response.getString("instagram_page")
                        fragment2.bio = response.getString("status")
                        Toast.makeText(fragment2.activity, fragment2.getText(R.string.msg_settings_saved), android.widget.Toast.LENGTH_SHORT).show()
                        // App's fullname is updated as well, so code reading the App singleton
                        // sees the new name.
                        App.getInstance().fullname = fragment2.fullname
                        val resultIntent = Intent()
                        resultIntent.putExtra("fullname", fragment2.fullname)
                        resultIntent.putExtra("location", fragment2.location)
                        resultIntent.putExtra("facebookPage", fragment2.facebookPage)
                        resultIntent.putExtra("instagramPage", fragment2.instagramPage)
                        resultIntent.putExtra("bio", fragment2.bio)
                        resultIntent.putExtra("sex", fragment2.sex)
                        resultIntent.putExtra("year", fragment2.birthYear)
                        resultIntent.putExtra("month", fragment2.birthMonth)
                        resultIntent.putExtra("day", fragment2.birthDay)
                        // The caller gets RESULT_OK with every value in the intent, then the
                        // settings activity closes. The !! throws if the fragment has already lost
                        // its activity.
                        fragment2.activity!!.setResult(android.app.Activity.RESULT_OK, resultIntent)
                        fragment2.activity!!.finish()
                    }
                } catch (e: org.json.JSONException) {
                    e.printStackTrace()
                } finally {
                    fragment2.progressPending = false
                    fragment2.dismissProgress()
                }
                return
            }
            1 -> {
                // Kind 1 settles a session check from the start screen. When authorize accepts the
                // reply, accountState 0 enters the main screen, and any other state shows the
                // sign-in options and logs out.
                val activity2 = target as AppActivity
                if (App.getInstance().authorize(response)) {
                    if (App.getInstance().accountState != 0) {
                        activity2.showAuthOptions()
                        App.getInstance().logout()
                    } else {
                        App.onSignedIn()
                        val newIntent = Intent(activity2, TallarelComposeActivity::class.java)
                        // NEW_TASK with CLEAR_TASK starts the compose screen as the root of a
                        // fresh task, so Back does not return to this activity.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        activity2.startActivity(newIntent)
                        activity2.finish()
                    }
                } else if (App.getInstance().accountId == 0L) {
                    activity2.showAuthOptions()
                } else {
                    val anotherIntent = Intent(activity2, TallarelComposeActivity::class.java)
                    anotherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity2.startActivity(anotherIntent)
                    activity2.finish()
                }
                return
            }
            2 -> {
                // Kind 2 loads the blocked-users list. offset is reset to 0 and ends as this
                // page's row count, and the list is cleared only when loading is false.
                val fragment6 = target as BlackListFragment
                if (fragment6.isAdded && fragment6.activity != null) {
                    try {
                        fragment6.offset = 0
                        if (!fragment6.loading) {
                            fragment6.items.clear()
                        }
                        if (!response.getBoolean("error")) {
                            fragment6.selectedItemId = response.getInt("itemId")
                            // "items" is read without a has check, so a success reply lacking it
                            // throws JSONException and leaves offset at 0. refreshView still runs
                            // in finally.
                            val jsonArray = response.getJSONArray("items")
                            fragment6.offset = jsonArray.length()
                            if (fragment6.offset > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val `object` = jsonArray.get(i) as JSONObject
                                    val blockedUser = BlockedUser(`object`)
                                    fragment6.items.add(blockedUser)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        fragment6.refreshView()
                    }
                } else {
                    Log.e("ERROR", "BlackListFragment Not Added to Activity")
                }
                return
            }
            3 -> {
                // Kind 3 ends a password change or a first password creation. The toast depends on
                // passwordCreateMode on success and on error_type on failure.
                val fragment5 = target as ChangePasswordFragment
                try {
                    if (response.has("error")) {
                        if (!response.getBoolean("error")) {
                            // A nonzero passwordCreateMode selects the creation message and is
                            // reset to 0, so later successes show the password-changed message
                            // instead.
                            if (App.getInstance().passwordCreateMode != 0) {
                                App.getInstance().passwordCreateMode = 0
                                Toast.makeText(fragment5.activity, fragment5.getText(R.string.label_login_create_success), android.widget.Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(fragment5.activity, fragment5.getText(R.string.msg_password_changed), android.widget.Toast.LENGTH_SHORT).show()
                            }
                            fragment5.activity!!.finish()
                        } else {
                            // Failure mapping: error_type 0 shows the login-create error, any
                            // other error_type shows the password error, and no error_type shows
                            // the old-password error. A reply lacking "error" shows no toast at
                            // all.
                            if (response.has("error_type")) {
                                if (response.getInt("error_type") == 0) {
                                    Toast.makeText(fragment5.activity, fragment5.getText(R.string.label_login_create_error), android.widget.Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(fragment5.activity, fragment5.getText(R.string.error_password), android.widget.Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(fragment5.activity, fragment5.getText(R.string.label_password_old_error), android.widget.Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    // isSending is cleared and the progress dismissed for every outcome, a parse
                    // failure included.
                    fragment5.isSending = false
                    fragment5.dismissProgress()
                }
                return
            }
            4 -> {
                // Kind 4 loads the chat list. messageCreateAt is the paging cursor, and "chats"
                // yields one Dialog2 per element; for example, 5 chats give itemCount 5.
                val fragment3 = target as ChatMessageFragment
                if (fragment3.isAdded && fragment3.activity != null) {
                    try {
                        // itemCount is reset before anything can throw, so a failure leaves it at
                        // 0 rather than at the previous page's count.
                        fragment3.itemCount = 0
                        if (!fragment3.loadingMore) {
                            fragment3.itemsList.clear()
                        }
                        if (!response.getBoolean("error")) {
                            fragment3.messageCreateAt = response.getInt("messageCreateAt")
                            if (response.has("chats")) {
                                val jsonArray = response.getJSONArray("chats")
                                fragment3.itemCount = jsonArray.length()
                                if (fragment3.itemCount > 0) {
                                    for (i in 0 until jsonArray.length()) {
                                        val `object` = jsonArray.get(i) as JSONObject
                                        val dialog = Dialog2(`object`)
                                        fragment3.itemsList.add(dialog)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        fragment3.loadingComplete()
                    }
                } else {
                    Log.e("ERROR", "DialogsFragment Not Added to Activity")
                }
                return
            }
            5 -> {
                // Kind 5 loads favorites. Here refreshing, not loadingMore, decides whether old
                // rows are kept, and the clear runs before the try so it happens even for a
                // malformed reply.
                val fragment7 = target as FavoritesFragment
                if (fragment7.isAdded && fragment7.activity != null) {
                    if (!fragment7.refreshing) {
                        fragment7.items.clear()
                    }
                    try {
                        fragment7.pageCount = 0
                        if (!response.getBoolean("error")) {
                            fragment7.itemId = response.getInt("itemId")
                            if (response.has("items")) {
                                val jsonArray = response.getJSONArray("items")
                                fragment7.pageCount = jsonArray.length()
                                if (fragment7.pageCount > 0) {
                                    for (i in 0 until jsonArray.length()) {
                                        val `object` = jsonArray.get(i) as JSONObject
                                        val feedItem = FeedItem(`object`)
                                        // Each favorite row is set to itemType 0 after
                                        // construction, whatever its JSON held.
                                        feedItem.itemType = 0
                                        fragment7.items.add(feedItem)
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        fragment7.updateView()
                    }
                } else {
                    Log.e("ERROR", "FavoritesFragment Not Added to Activity")
                }
                return
            }
            6 -> {
                // Kind 6 fills FollowersActivity. needsReload true keeps the existing rows, and
                // onDataLoaded runs in finally for every outcome.
                val activity = target as FollowersActivity
                if (!activity.needsReload) {
                    activity.adapterData.clear()
                }
                try {
                    activity.loadedCount = 0
                    if (!activity.needsReload) {
                        activity.adapterData.clear()
                    }
                    if (!response.getBoolean("error")) {
                        // This response uses "id" and "friends" where the other lists use "itemId"
                        // and "items".
                        activity.itemId = response.getLong("id")
                        if (response.has("friends")) {
                            val jsonArray = response.getJSONArray("friends")
                            // loadedCount ends as the size of "friends". It stays 0 when the key
                            // is absent or "error" is true.
                            activity.loadedCount = jsonArray.length()
                            if (activity.loadedCount > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val `object` = jsonArray.get(i) as JSONObject
                                    val follower = UserProfile(`object`)
                                    activity.adapterData.add(follower)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                } finally {
                    activity.onDataLoaded()
                }
                return
            }
            7 -> {
                // From here on each kind delegates to a private handler, and each handler does its
                // own cast of target.
                onFriendsLoaded(response)
                return
            }
            8 -> {
                onGroupSettingsSaved(response)
                return
            }
            9 -> {
                onHashtagsLoaded(response)
                return
            }
            10 -> {
                onLikersLoaded(response)
                return
            }
            11 -> {
                onLoginResponse(response)
                return
            }
            12 -> {
                onReactionResponse(response)
                return
            }
            13 -> {
                onMediaLoaded(response)
                return
            }
            14 -> {
                onCommentResponse(response)
                return
            }
            15 -> {
                onGroupCreated(response)
                return
            }
            16 -> {
                onNotificationsLoaded(response)
                return
            }
            17 -> {
                onLogoutResponse(response)
                return
            }
            18 -> {
                onOtpResponse(response)
                return
            }
            19 -> {
                onNearbyLoaded(response)
                return
            }
            20 -> {
                onPopularLoaded(response)
                return
            }
            21 -> {
                onPrivacyLoaded(response)
                return
            }
            22 -> {
                onBlockResponse(response)
                return
            }
            23 -> {
                onGiftSent(response)
                return
            }
            24 -> {
                onReactionsLoaded(response)
                return
            }
            25 -> {
                onRecoveryResponse(response)
                return
            }
            26 -> {
                onReferralsLoaded(response)
                return
            }
            27 -> {
                onSignupResponse(response)
                return
            }
            28 -> {
                onLoginTakenError(response)
                return
            }
            else -> {
                onEmailTakenError(response)
                return
            }
        }
    }

    /**
     * One handler serves as both listeners with a single kind, so its target must fit this
     * method's cast for that kind as well. The numbering here differs from onResponse for many
     * screens. For example, 6 casts to FeedFragment here but to FollowersActivity there, and 17
     * casts to NewGroupFragment, which onResponse handles as 15.
     */
    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            0 -> {
                val fragment2 = target as AccountSettingsFragment
                // Kind 0 only resets the loading state; no message is shown and the settings
                // screen stays open.
                fragment2.progressPending = false
                fragment2.dismissProgress()
            }
            1 -> {
                // On a network failure, a stored nonzero account id still opens the main screen,
                // and an id of 0 shows the sign-in options. This matches the reply path when
                // authorize fails.
                if (App.getInstance().accountId != 0L) {
                    val activity2 = target as AppActivity
                    val newIntent = Intent(activity2, TallarelComposeActivity::class.java)
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity2.startActivity(newIntent)
                    activity2.finish()
                } else {
                    (target as AppActivity).showAuthOptions()
                }
            }
            2 -> {
                val fragment = target as BlackListFragment
                // The list screens only end their loading state on error, and rows already loaded
                // are kept because nothing is cleared.
                if (fragment.isAdded && fragment.activity != null) {
                    fragment.refreshView()
                } else {
                    Log.e("ERROR", "BlackListFragment Not Added to Activity")
                }
            }
            3 -> {
                val fragment3 = target as ChangePasswordFragment
                fragment3.isSending = false
                fragment3.dismissProgress()
            }
            4 -> {
                val fragment5 = target as ChatMessageFragment
                if (fragment5.isAdded && fragment5.activity != null) {
                    fragment5.loadingComplete()
                } else {
                    Log.e("ERROR", "DialogsFragment Not Added to Activity")
                }
            }
            5 -> {
                val fragment6 = target as FavoritesFragment
                if (fragment6.isAdded && fragment6.activity != null) {
                    fragment6.updateView()
                } else {
                    Log.e("ERROR", "FavoritesFragment Not Added to Activity")
                }
            }
            6 -> {
                val fragment4 = target as FeedFragment
                if (fragment4.isAdded && fragment4.activity != null) {
                    fragment4.finishLoading()
                } else {
                    Log.e("ERROR", "FeedFragment Not Added to Activity")
                }
            }
            // Kind 7 calls onDataLoaded on FollowersActivity directly, with no attachment check.
            7 -> {
                (target as FollowersActivity).onDataLoaded()
            }
            8 -> {
                // Kind 8 here is the friends list, which onResponse handles as 7.
                val fragment4 = target as FriendsFragment
                if (fragment4.isAdded && fragment4.activity != null) {
                    fragment4.loadingComplete()
                } else {
                    Log.e("ERROR", "Friends Fragment Not Added to Activity")
                }
            }
            9 -> {
                // Kind 9 ends the group-settings progress without any message.
                val fragment2 = target as GroupSettingsFragment
                fragment2.loading = false
                fragment2.dismissProgress()
            }
            10 -> {
                val fragment = target as PostListFragment
                if (fragment.isAdded && fragment.activity != null) {
                    fragment.loadingComplete()
                } else {
                    Log.e("ERROR", "HashtagsFragment Not Added to Activity")
                }
            }
            11 -> {
                val fragment6 = target as LikersFragment
                if (fragment6.isAdded && fragment6.activity != null) {
                    fragment6.updateViewState()
                } else {
                    Log.e("ERROR", "LikersFragment Not Added to Activity")
                }
            }
            12 -> {
                // Kind 12 shows a long data-loading toast. The isShowing guard means dismiss runs
                // only on a dialog that is still open.
                val fragment7 = target as LoginFragment
                Toast.makeText(fragment7.activity, fragment7.getText(R.string.error_data_loading), android.widget.Toast.LENGTH_LONG).show()
                fragment7.progressPending = false
                if (fragment7.progressDialog.isShowing) {
                    fragment7.progressDialog.dismiss()
                }
            }
            13 -> {
                val fragment = target as MediaFragment
                if (fragment.isAdded && fragment.activity != null) {
                    fragment.loadingComplete()
                } else {
                    Log.e("ERROR", "MediaFragment Not Added to Activity")
                }
            }
            14 -> {
                // Kind 14 only logs the error, and no screen state changes.
                Log.e("Item.Reaction", error.toString())
            }
            15 -> {
                val activity = target as MediaViewerActivity
                // Kind 15 refreshes the viewer's adapter over whatever items it already holds.
                activity.adapter.notifyDataSetChanged()
            }
            16 -> {
                (target as GalleryEditorFragment).dismissProgress()
            }
            17 -> {
                // Kind 17 clears the group-creation loading flag before dismissing it, the same
                // order the reply path uses.
                val fragment5 = target as NewGroupFragment
                fragment5.loading = false
                fragment5.dismissLoading()
            }
            18 -> {
                val fragment3 = target as FriendRequestsFragment
                if (fragment3.isAdded && fragment3.activity != null) {
                    fragment3.loadingComplete()
                } else {
                    Log.e("ERROR", "NotificationsFragment Not Added to Activity")
                }
            }
            // Kind 19 ignores errors entirely.
            19 -> {
            }
            20 -> {
                // Kind 20 logs the Volley error and ends the OTP progress. Unlike the reply path,
                // it calls no updateView and shows no toast.
                Log.e("OTP finishVerification", error.toString())
                val fragment3 = target as OtpVerificationFragment
                fragment3.progressPending = false
                fragment3.dismissProgress()
            }
            21 -> {
                (target as DrawerRowUpdate).loadingComplete()
            }
            22 -> {
                val fragment5 = target as PopularFragment
                if (fragment5.isAdded && fragment5.activity != null) {
                    fragment5.loadingComplete()
                } else {
                    Log.e("ERROR", "PopularFragment Not Added to Activity")
                }
            }
            23 -> {
                // Kind 23 ends the privacy progress and logs the error. The switches keep their
                // current state because nothing resets them.
                val fragment6 = target as NotificationSettingsFragment
                fragment6.progressPending = false
                fragment6.dismissProgress()
                Log.d("Privacy Error", error.toString())
            }
            24 -> {
                // Kind 24 reaches the profile screen through the dialog listener's owner, and the
                // attachment check is made on that owner.
                val wrapper3 = target as ProfileDialogClickListener
                if (wrapper3.owner.isAdded && wrapper3.owner.activity != null) {
                    wrapper3.owner.loading = false
                    wrapper3.owner.dismissProgress()
                } else {
                    Log.e("ERROR", "ProfileFragment Not Added to Activity")
                }
            }
            25 -> {
                // Kind 25 reaches ProfileFragment through the listener field, so a listener of
                // another type throws ClassCastException here.
                val wrapper2 = target as ActionClickListener
                // Tells the user the gift could not be sent.
                Toast.makeText((wrapper2.listener as ProfileFragment).activity, (wrapper2.listener as ProfileFragment).getText(R.string.error_data_loading), android.widget.Toast.LENGTH_SHORT).show()
            }
            26 -> {
                val fragment3 = target as ReactionFragment
                if (fragment3.isAdded && fragment3.activity != null) {
                    fragment3.loadingComplete()
                } else {
                    Log.e("ERROR", "ReactionsFragment Not Added to Activity")
                }
            }
            27 -> {
                // Kind 27 clears the recovery progress before showing the long error toast.
                val fragment5 = target as RecoveryFragment
                fragment5.progressPending = false
                fragment5.dismissProgress()
                Toast.makeText(fragment5.activity, fragment5.getText(R.string.error_data_loading), android.widget.Toast.LENGTH_LONG).show()
            }
            28 -> {
                // Kind 28 ends loading on the referrals screen through onLoadFinished, the same
                // hook the reply path uses.
                val fragment5 = target as ReferralsFragment
                if (fragment5.isAdded && fragment5.activity != null) {
                    fragment5.onLoadFinished()
                } else {
                    Log.e("ERROR", "Referrals Fragment Not Added to Activity")
                }
            }
            else -> {
                // Any kind outside 0 to 28 lands here and is handled as a signup failure on
                // RegisterActivity.
                Log.e("signup()", error.toString())
                val activity3 = target as RegisterActivity
                activity3.hideProgress()
            }
        }
    }

    /**
     * Appends one MediaItem2 per element of "items", each with type 0 and its "imgUrl". Nothing
     * here clears itemsList, so every reply adds to the rows already there. notifyDataSetChanged
     * runs in finally even when parsing fails.
     */
    private fun onMediaLoaded(response: JSONObject) {
        val activity = target as MediaViewerActivity
        try {
            if (!response.getBoolean("error") && response.has("items")) {
                val jsonArray = response.getJSONArray("items")
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val `object` = jsonArray.get(i) as JSONObject
                        val galleryItem = MediaItem2()
                        // A missing imgUrl in one element throws, so the elements after it are
                        // skipped while the earlier ones stay in the list.
                        galleryItem.imageUrl = `object`.getString("imgUrl")
                        galleryItem.type = 0
                        activity.itemsList.add(galleryItem)
                    }
                }
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            activity.adapter.notifyDataSetChanged()
        }
    }

    private fun onNearbyLoaded(response: JSONObject) {
        // Same paging shape as the friends list, for DrawerRowUpdate with "itemId" as the cursor
        // and UserProfile rows.
        val target = target as DrawerRowUpdate
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.itemsList.clear()
            }
            try {
                target.itemCount = 0
                if (!response.getBoolean("error")) {
                    target.itemId = response.getInt("itemId")
                    if (response.has("items")) {
                        val jsonArray = response.getJSONArray("items")
                        target.itemCount = jsonArray.length()
                        if (target.itemCount > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val person = UserProfile(`object`)
                                target.itemsList.add(person)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                // Attachment is checked again in finally. If the fragment left during parsing,
                // loadingComplete is skipped and only an error is logged.
                if (target.isAdded && target.activity != null) {
                    target.loadingComplete()
                    Log.e("Response", response.toString())
                } else {
                    Log.e("ERROR", "PeopleNearbyFragment Not Added to Activity")
                    return
                }
            }
        } else {
            Log.e("ERROR", "PeopleNearbyFragment Not Added to Activity")
        }
    }

    /**
     * Copies five privacy flags from the reply into the App singleton and mirrors each onto the
     * settings screen. Only the value 1 counts as on: 1 gives a checked switch and a stored 1,
     * while any other value gives an unchecked switch and 0.
     */
    private fun onPrivacyLoaded(response: JSONObject) {
        val target = target as NotificationSettingsFragment
        try {
            if (!response.getBoolean("error")) {
                // If any of the five keys is missing, getInt throws. Flags already read stay
                // updated in App, and no switch changes, because every switch update comes after
                // all five reads.
                App.getInstance().allowShowMyGallery = response.getInt("allowShowMyGallery")
                App.getInstance().allowShowMyGifts = response.getInt("allowShowMyGifts")
                App.getInstance().allowShowMyFriends = response.getInt("allowShowMyFriends")
                App.getInstance().allowShowMyInfo = response.getInt("allowShowMyInfo")
                App.getInstance().allowVideoCalls = response.getInt("allowVideoCalls")
                // Example: allowShowMyGallery 2 in the reply is kept as 2 in App, but galleryValue
                // becomes 0, so the switch is unchecked and the fragment's field holds 0.
                val galleryValue = if (App.getInstance().allowShowMyGallery == 1) 1 else 0
                target.galleryPreference.isChecked = galleryValue != 0
                target.allowShowMyGallery = galleryValue
                val giftsValue = if (App.getInstance().allowShowMyGifts == 1) 1 else 0
                target.giftsPreference.isChecked = giftsValue != 0
                target.allowShowMyGifts = giftsValue
                val friendsValue = if (App.getInstance().allowShowMyFriends == 1) 1 else 0
                target.friendsPreference.isChecked = friendsValue != 0
                target.allowShowMyFriends = friendsValue
                val infoValue = if (App.getInstance().allowShowMyInfo == 1) 1 else 0
                target.infoPreference.isChecked = infoValue != 0
                target.allowShowMyInfo = infoValue
                val videoCallsValue = if (App.getInstance().allowVideoCalls == 1) 1 else 0
                target.videoCallsPreference.isChecked = videoCallsValue != 0
                target.allowVideoCalls = videoCallsValue
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            // The progress ends and the reply is logged for every outcome, a parse failure
            // included.
            target.progressPending = false
            target.dismissProgress()
            Log.e("Privacy Success", response.toString())
        }
    }

    /**
     * Referrals page. adapterData is cleared unless loadingMore is set, offset ends as the page
     * size, itemId is the cursor, and onLoadFinished runs in finally.
     */
    private fun onReferralsLoaded(response: JSONObject) {
        val target = target as ReferralsFragment
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.adapterData.clear()
            }
            try {
                val json = response
                target.offset = 0
                if (!json.getBoolean("error")) {
                    val previousItemId = target.itemId
                    target.itemId = json.getInt("itemId")
                    if (json.has("items")) {
                        val jsonArray = json.getJSONArray("items")
                        target.offset = jsonArray.length()
                        if (target.offset > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val person = UserProfile(`object`)
                                target.adapterData.add(person)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                Log.d("Referrals", response.toString())
                target.onLoadFinished()
            }
        } else {
            Log.e("ERROR", "Referrals Fragment Not Added to Activity")
        }
    }

    /**
     * Completes an OTP check. Only "error" false together with "verified" true marks the number
     * verified and persists it through saveData. "verified" false returns early, but finally still
     * runs, so the progress is dismissed and updateView is called in every case.
     */
    private fun onOtpResponse(response: JSONObject) {
        val target = target as OtpVerificationFragment
        try {
            val verificationError: Boolean
            if (response.has("error")) {
                verificationError = response.getBoolean("error")
                if (!verificationError) {
                    val verified: Boolean
                    // When "error" is false but "verified" is absent, nothing is stored and no
                    // message is shown.
                    if (response.has("verified")) {
                        verified = response.getBoolean("verified")
                        if (!verified) {
                            return
                        } else {
                            App.getInstance().otpVerified = 1
                            App.getInstance().otpPhoneNumber = target.phoneNumber
                            App.getInstance().saveData()
                        }
                    }
                } else if (response.has("error_code")) {
                    val errorCode = response.getInt("error_code")
                    // Error code 507 shows the phone-number-taken message and sets
                    // phoneNumberAvailable false, and any other error_code shows the general
                    // verification error. An error reply without error_code shows nothing.
                    if (errorCode == 507) {
                        Toast.makeText(target.activity, target.getString(R.string.otp_verification_phone_number_taken_error_msg), Toast.LENGTH_LONG).show()
                        target.phoneNumberAvailable = false
                    } else {
                        Toast.makeText(target.activity, target.getString(R.string.otp_verification_error_msg), Toast.LENGTH_LONG).show()
                    }
                }
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            Log.e("Response", response.toString())
            target.progressPending = false
            target.dismissProgress()
            target.updateView()
        }
    }

    /**
     * Loads one hashtag page into PostListFragment. "postId" is the cursor, "query" replaces the
     * fragment's hashtag, and "posts" yields FeedItems, each set to itemType 0.
     */
    private fun onHashtagsLoaded(response: JSONObject) {
        // keyword is simply the whole reply under another name.
        val keyword = response
        val target = target as PostListFragment
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.items.clear()
            }
            try {
                target.itemCount = 0
                if (!keyword.getBoolean("error")) {
                    target.itemId = keyword.getInt("postId")
                    target.hashtag = keyword.getString("query")
                    if (keyword.has("posts")) {
                        val jsonArray = keyword.getJSONArray("posts")
                        target.itemCount = jsonArray.length()
                        if (target.itemCount > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val feedItem = FeedItem(`object`)
                                feedItem.itemType = 0
                                target.items.add(feedItem)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                target.loadingComplete()
            }
        } else {
            Log.e("ERROR", "HashtagsFragment Not Added to Activity")
        }
    }

    /**
     * Likers page. loading false marks a fresh load and clears items, elementId (read as a long)
     * is the cursor, pageOffset is the page size, and updateViewState runs in finally.
     */
    private fun onLikersLoaded(response: JSONObject) {
        val target = target as LikersFragment
        if (target.isAdded && target.activity != null) {
            if (!target.loading) {
                target.items.clear()
            }
            try {
                val json = response
                target.pageOffset = 0
                if (!json.getBoolean("error")) {
                    target.elementId = json.getLong("elementId")
                    if (json.has("items")) {
                        val jsonArray = json.getJSONArray("items")
                        target.pageOffset = jsonArray.length()
                        if (target.pageOffset > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val person = UserProfile(`object`)
                                target.items.add(person)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                target.updateViewState()
            }
        } else {
            Log.e("ERROR", "LikersFragment Not Added to Activity")
        }
    }

    /**
     * Handles a login reply. After authorize succeeds, accountState 2 logs out again with the
     * blocked message, while 0 and every other state sign in and open the main screen. This
     * differs from kind 1, where any nonzero state logs out.
     */
    private fun onLoginResponse(response: JSONObject) {
        val target = target as LoginFragment
        if (App.getInstance().authorize(response)) {
            if (App.getInstance().accountState == 0) {
                App.onSignedIn()
                val newIntent = Intent(target.activity, TallarelComposeActivity::class.java)
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Unlike kind 1, the hosting activity is not finished here. The NEW_TASK and
                // CLEAR_TASK flags start the main screen as a fresh task root.
                target.startActivity(newIntent)
            } else if (App.getInstance().accountState == 2) {
                App.getInstance().logout()
                Toast.makeText(target.activity, target.getText(R.string.msg_account_blocked), android.widget.Toast.LENGTH_SHORT).show()
            } else {
                App.onSignedIn()
                val anotherIntent = Intent(target.activity, TallarelComposeActivity::class.java)
                anotherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                target.startActivity(anotherIntent)
            }
        } else {
            // A rejected reply shows one generic sign-in error. App's errorCode is not consulted
            // here, unlike signup.
            Toast.makeText(target.activity, target.getString(R.string.error_signin), android.widget.Toast.LENGTH_SHORT).show()
        }
        // These steps run after every branch, so the dialog closes whether the login succeeded,
        // was blocked or failed.
        target.progressPending = false
        if (target.progressDialog.isShowing) {
            target.progressDialog.dismiss()
        }
    }

    /**
     * The username counterpart of onEmailTakenError. It sets the taken-login error on the username
     * field only when "error" is true.
     */
    private fun onLoginTakenError(response: JSONObject) {
        try {
            val json = response
            if (json.getBoolean("error")) {
                val wrapper = target as RegisterWrapper
                (wrapper.owner.activity as RegisterActivity).usernameField.setError((wrapper.owner.activity as RegisterActivity).getString(R.string.error_login_taken))
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Signs out locally whatever the server answers. The finally block clears the session, resets
     * both counters and the account fields, and restarts at AppActivity as a new task root. A
     * failed reply or a missing "error" key only changes what is logged.
     */
    private fun onLogoutResponse(response: JSONObject) {
        val target = target as LogoutClickListener
        try {
            if (!response.getBoolean("error")) {
                Log.d("Logout", "Logout success")
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            App.getInstance().logout()
            App.getInstance().readData()
            App.getInstance().setNotificationsCount(0)
            App.getInstance().setMessagesCount(0)
            // These assignments come after readData, so the id, username and fullname end as 0 and
            // empty whatever readData loaded.
            App.getInstance().accountId = 0L
            App.getInstance().username = ""
            App.getInstance().fullname = ""
            val in2 = Intent(target.owner.activity, AppActivity::class.java)
            in2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            target.owner.activity.startActivity(in2)
        }
    }

    /**
     * Group creation. On success with "groupId", GroupActivity opens with the id as a long extra
     * and the creation screen closes. Success without an id only closes the screen. error_type 0
     * or 1 shows the group-link message, and other types are silent.
     */
    private fun onGroupCreated(response: JSONObject) {
        val target = target as NewGroupFragment
        try {
            if (response.has("error")) {
                if (!response.getBoolean("error")) {
                    if (response.has("groupId")) {
                        val groupId = response.getLong("groupId")
                        val newIntent = Intent(target.activity, GroupActivity::class.java)
                        newIntent.putExtra("groupId", groupId)
                        target.startActivity(newIntent)
                        target.activity!!.finish()
                    } else {
                        target.activity!!.finish()
                    }
                } else if (response.has("error_type")) {
                    val errorType = response.getInt("error_type")
                    if (errorType == 0 || errorType == 1) {
                        Toast.makeText(target.activity, target.activity!!.getString(R.string.msg_error_group_link), android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            // The loading flag and dialog are cleared for every outcome.
            target.loading = false
            target.dismissLoading()
        }
    }

    /**
     * On success, returns RESULT_OK carrying the values the fragment holds. The reply is only
     * checked for "error" false and supplies none of the extras.
     */
    private fun onGroupSettingsSaved(response: JSONObject) {
        val target = target as GroupSettingsFragment
        try {
            if (response.has("error") && !response.getBoolean("error")) {
                val resultIntent = Intent()
                resultIntent.putExtra("group_name", target.fullname)
                resultIntent.putExtra("group_location", target.location)
                resultIntent.putExtra("group_site", target.website)
                resultIntent.putExtra("group_desc", target.bio)
                resultIntent.putExtra("group_category", target.category)
                resultIntent.putExtra("group_allow_posts", target.allowPosts)
                resultIntent.putExtra("group_allow_comments", target.allowComments)
                resultIntent.putExtra("year", target.year)
                resultIntent.putExtra("month", target.month)
                resultIntent.putExtra("day", target.day)
                target.activity!!.setResult(android.app.Activity.RESULT_OK, resultIntent)
                target.activity!!.finish()
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            target.loading = false
            target.dismissProgress()
        }
    }

    /**
     * Popular page. The reply's rating and category overwrite the fragment's, and the "items" rows
     * are FeedItems set to itemType 0.
     */
    private fun onPopularLoaded(response: JSONObject) {
        val target = target as PopularFragment
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.itemsList.clear()
            }
            try {
                target.itemCount = 0
                if (!response.getBoolean("error")) {
                    target.rating = response.getInt("rating")
                    target.category = response.getInt("category")
                    if (response.has("items")) {
                        val jsonArray = response.getJSONArray("items")
                        target.itemCount = jsonArray.length()
                        if (target.itemCount > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val feedItem = FeedItem(`object`)
                                feedItem.itemType = 0
                                target.itemsList.add(feedItem)
                            }
                        }
                    }
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                target.loadingComplete()
            }
        } else {
            Log.e("ERROR", "PopularFragment Not Added to Activity")
        }
    }

    /**
     * Block action from the profile dialog. Success marks the owner's profile as blocked and shows
     * the blacklist toast, and loading ends in finally. A detached owner gets only a log line.
     */
    private fun onBlockResponse(response: JSONObject) {
        val listener = target as ProfileDialogClickListener
        if (listener.owner.isAdded && listener.owner.activity != null) {
            try {
                if (!response.getBoolean("error")) {
                    listener.owner.profile.blocked = true
                    Toast.makeText(listener.owner.activity, listener.owner.getString(R.string.msg_profile_added_to_blacklist), android.widget.Toast.LENGTH_SHORT).show()
                }
            } catch (e: org.json.JSONException) {
                e.printStackTrace()
            } finally {
                listener.owner.loading = false
                listener.owner.dismissProgress()
            }
        } else {
            Log.e("ERROR", "ProfileFragment Not Added to Activity")
        }
    }

    /**
     * Password recovery. "error" false shows the link-sent toast and closes the screen, while
     * "error" true shows the no-such-user toast and keeps the screen open.
     */
    private fun onRecoveryResponse(response: JSONObject) {
        val target = target as RecoveryFragment
        try {
            if (!response.getBoolean("error")) {
                Toast.makeText(target.activity, target.getText(R.string.msg_password_reset_link_sent), android.widget.Toast.LENGTH_SHORT).show()
                target.activity!!.finish()
            } else {
                Toast.makeText(target.activity, target.getText(R.string.msg_no_such_user_in_bd), android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            target.progressPending = false
            target.dismissProgress()
        }
    }

    /**
     * Completes signup. A reply that App.authorize accepts either finishes signup at once or, when
     * a readable photo file was picked, first uploads it with OkHttp. A rejected reply hides the
     * progress and maps App's errorCode to a message.
     */
    private fun onSignupResponse(response: JSONObject) {
        Log.e("Profile", "Malformed JSON: \"" + response.toString() + "\"")
        val authorized = App.getInstance().authorize(response)
        if (authorized) {
            Log.e("Profile", "signup authorized: \"" + response.toString() + "\"")
            val activity = target as RegisterActivity
            val photoPath = activity.selectedImagePath
            // A null path and an empty path both skip the upload and go straight to
            // completeSignup.
            if (photoPath != null && photoPath.length != 0) {
                val file = File(activity.selectedImagePath)
                if (file.exists() && file.isFile) {
                    val clientBuilder = OkHttpClient.Builder()
                    // The protocol list holds only HTTP/1.1, so this client speaks HTTP/1.1 only.
                    val protocols = arrayOfNulls<Protocol>(1)
                    val http11 = Protocol.HTTP_1_1
                    protocols[0] = http11
                    val protocolList = Arrays.asList(*protocols).toList()
                    // These checks sit outside the try below, so an exception from them leaves
                    // onResponse instead of falling back to completeSignup.
                    if (!protocolList.contains(http11)) {
                        throw IllegalArgumentException("protocols doesn't contain http/1.1: " + protocolList)
                    }
                    if (protocolList.contains(Protocol.HTTP_1_0)) {
                        throw IllegalArgumentException("protocols must not contain http/1.0: " + protocolList)
                    }
                    if (protocolList.contains(null)) {
                        throw IllegalArgumentException("protocols must not contain null")
                    }
                    // filterNotNull turns the nullable array-backed list into the List<Protocol>
                    // that protocols() takes.
                    clientBuilder.protocols(protocolList.filterNotNull())
                    try {
                        // Upload the chosen profile photo as a multipart form
                        val multipartBuilder = MultipartBody.Builder()
                        multipartBuilder.setType(MultipartBody.FORM)
                        val name = file.name
                        // The file part is always labelled image/jpeg, whatever format the file
                        // has.
                        val mediaType = "image/jpeg".toMediaType()
                        multipartBuilder.addFormDataPart("uploaded_file", name, file.asRequestBody(mediaType))
                        multipartBuilder.addFormDataPart("accountId", java.lang.Long.toString(App.getInstance().accountId))
                        // The account id and access token are read from App after authorize has
                        // returned true.
                        multipartBuilder.addFormDataPart("accessToken", App.getInstance().accessToken)
                        multipartBuilder.addFormDataPart("imgType", Integer.toString(0))
                        // A multipart body needs at least one part (build() throws otherwise).
                        // Here the file and three text fields are added just above.
                        val multipartBody = multipartBuilder.build()
                        val requestBuilder = Request.Builder()
                        // The endpoint passes through App.backendUrl before it is set on the
                        // request.
                        requestBuilder.url(App.backendUrl("https://social.example/api/v2/method/profile.uploadImg"))
                        requestBuilder.addHeader("Accept", "application/json;")
                        requestBuilder.method("POST", multipartBody)
                        val request = requestBuilder.build()
                        // enqueue runs the call on OkHttp's own threads and returns at once. The
                        // outcome goes to a ResponseListenerImpl built with this handler and 19,
                        // and the return keeps completeSignup from running here.
                        clientBuilder.build().newCall(request).enqueue(ResponseListenerImpl(this, 19))
                        return
                    } catch (e: Exception) {
                        RegisterActivity.completeSignup(activity)
                        return
                    }
                }
            }
            // Reached when no photo was chosen or the path is not an existing regular file.
            RegisterActivity.completeSignup(activity)
            return
        }
        val activity = target as RegisterActivity
        activity.hideProgress()
        // errorCode 300 returns the pager to page 0 with the login-taken message, and 301 does the
        // same with the email-taken message. 500 and 19100 to 19102 show a message without moving
        // the pager, and any other code is only logged.
        val errorCode = App.getInstance().errorCode
        if (errorCode == 300) {
            activity.pager.setCurrentItem(0)
            Toast.makeText(activity, activity.getString(R.string.error_login_taken), android.widget.Toast.LENGTH_SHORT).show()
        } else if (errorCode == 301) {
            activity.pager.setCurrentItem(0)
            Toast.makeText(activity, activity.getString(R.string.error_email_taken), android.widget.Toast.LENGTH_SHORT).show()
        } else if (errorCode == 500) {
            Toast.makeText(activity, activity.getString(R.string.label_multi_account_msg), android.widget.Toast.LENGTH_SHORT).show()
        } else if (errorCode == 19100) {
            Toast.makeText(activity, activity.getString(R.string.error_client_id), android.widget.Toast.LENGTH_SHORT).show()
        } else if (errorCode == 19101) {
            Toast.makeText(activity, activity.getString(R.string.error_client_secret), android.widget.Toast.LENGTH_SHORT).show()
        } else if (errorCode == 19102) {
            Toast.makeText(activity, activity.getString(R.string.error_recaptcha), android.widget.Toast.LENGTH_SHORT).show()
        } else {
            Log.e("Profile", "Could not parse malformed JSON: \"" + response.toString() + "\"")
        }
    }

    /**
     * The balance drops by the cost of the gift at selectedGiftPosition only when "error" is
     * false. Example: balance 50 and cost 10 leave 40. The toast, the giftsCount increment and
     * updateProfile also run only when "error" is false.
     */
    private fun onGiftSent(response: JSONObject) {
        val wrapper = target as ActionClickListener
        try {
            val target = wrapper.listener as ProfileFragment
            if (!response.getBoolean("error")) {
                // retryCount (the chosen gift) must index App's gifts list, or get throws before the
                // balance changes.
                App.getInstance().balance = App.getInstance().balance - (App.getInstance().giftsList.get(target.retryCount) as GiftItem).cost
                Toast.makeText((wrapper.listener as ProfileFragment).activity, (wrapper.listener as ProfileFragment).getText(R.string.msg_gift_sent), android.widget.Toast.LENGTH_SHORT).show()
                (wrapper.listener as ProfileFragment).profile.giftsCount = (wrapper.listener as ProfileFragment).profile.giftsCount + 1
                (wrapper.listener as ProfileFragment).updateGiftsCount()
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Loads notifications into FriendRequestsFragment. A fresh load clears both the raw list and
     * displayList. On success, notifyId becomes the cursor, and buildDisplayList rebuilds
     * displayList from itemsList after every row has been added.
     */
    private fun onNotificationsLoaded(response: JSONObject) {
        val target = target as FriendRequestsFragment
        if (target.isAdded && target.activity != null) {
            try {
                target.itemCount = 0
                if (!target.loadingMore) {
                    target.itemsList.clear()
                    target.displayList.clear()
                }
                if (!response.getBoolean("error")) {
                    // The app-wide notification count is zeroed on every successful load, first
                    // page or not.
                    App.getInstance().setNotificationsCount(0)
                    target.notifyId = response.getInt("notifyId")
                    // "notifications" is read without a has check, so its absence throws and
                    // buildDisplayList is skipped, though loadingComplete still runs.
                    val jsonArray = response.getJSONArray("notifications")
                    target.itemCount = jsonArray.length()
                    if (target.itemCount > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val `object` = jsonArray.get(i) as JSONObject
                            val notification = NotificationItem(`object`)
                            target.itemsList.add(notification)
                        }
                    }
                    FriendRequestsFragment.buildDisplayList(target)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                target.loadingComplete()
            }
        } else {
            Log.e("ERROR", "NotificationsFragment Not Added to Activity")
        }
    }

    /**
     * The reply is only read for "error", and the value is not used. That call throws only when
     * the key is missing or not boolean, which is printed, and dismissAndFinish runs in finally
     * either way.
     */
    private fun onCommentResponse(response: JSONObject) {
        val fragment = target as GalleryEditorFragment
        try {
            response.getBoolean("error")
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            fragment.dismissAndFinish()
            Log.e("Response", response.toString())
        }
    }

    /**
     * A reaction reply changes no state: "error" is read and discarded, and the reply is logged.
     */
    private fun onReactionResponse(response: JSONObject) {
        try {
            response.getBoolean("error")
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        } finally {
            Log.e("Item.Reaction", response.toString())
        }
    }

    /**
     * Reactions page. Besides paging "items" by reactionId, the "reactions" object sets six
     * counters, type_0 to type_5. A present key with a nonzero count shows its layout with the
     * count as text, a zero hides it, and an absent key leaves the layout as it was. Example:
     * type_2 of 4 shows type2Layout with "4", and type_3 of 0 hides type3Layout.
     */
    private fun onReactionsLoaded(response: JSONObject) {
        val target = target as ReactionFragment
        if (target.isAdded && target.activity != null) {
            if (!target.loadingMore) {
                target.itemsList.clear()
            }
            try {
                target.itemCount = 0
                if (!response.getBoolean("error")) {
                    target.reactionId = response.getInt("reactionId")
                    if (response.has("reactions")) {
                        // getJSONObject throws if "reactions" is not an object. The counters after
                        // that point and the whole "items" list are then skipped.
                        val reactions = response.getJSONObject("reactions")
                        if (reactions.has("type_0")) {
                            if (reactions.getInt("type_0") != 0) {
                                target.type0Layout.visibility = View.VISIBLE
                                target.type0Count.text = reactions.getInt("type_0").toString()
                            } else {
                                target.type0Layout.visibility = View.GONE
                            }
                        }
                        if (reactions.has("type_1")) {
                            if (reactions.getInt("type_1") != 0) {
                                target.type1Layout.visibility = View.VISIBLE
                                target.type1Count.text = reactions.getInt("type_1").toString()
                            } else {
                                target.type1Layout.visibility = View.GONE
                            }
                        }
                        if (reactions.has("type_2")) {
                            if (reactions.getInt("type_2") != 0) {
                                target.type2Layout.visibility = View.VISIBLE
                                target.type2Count.text = reactions.getInt("type_2").toString()
                            } else {
                                target.type2Layout.visibility = View.GONE
                            }
                        }
                        if (reactions.has("type_3")) {
                            if (reactions.getInt("type_3") != 0) {
                                target.type3Layout.visibility = View.VISIBLE
                                target.type3Count.text = reactions.getInt("type_3").toString()
                            } else {
                                target.type3Layout.visibility = View.GONE
                            }
                        }
                        if (reactions.has("type_4")) {
                            if (reactions.getInt("type_4") != 0) {
                                target.type4Layout.visibility = View.VISIBLE
                                target.type4Count.text = reactions.getInt("type_4").toString()
                            } else {
                                target.type4Layout.visibility = View.GONE
                            }
                        }
                        if (reactions.has("type_5")) {
                            if (reactions.getInt("type_5") != 0) {
                                target.type5Layout.visibility = View.VISIBLE
                                target.type5Count.text = reactions.getInt("type_5").toString()
                            } else {
                                target.type5Layout.visibility = View.GONE
                            }
                        }
                    }
                    if (response.has("items")) {
                        val jsonArray = response.getJSONArray("items")
                        // itemCount ends as the size of "items", or stays 0 when the key is
                        // absent.
                        target.itemCount = jsonArray.length()
                        if (target.itemCount > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val `object` = jsonArray.get(i) as JSONObject
                                val person = UserProfile(`object`)
                                target.itemsList.add(person)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                target.loadingComplete()
            }
        } else {
            Log.e("ERROR", "ReactionsFragment Not Added to Activity")
        }
    }
}
