/*
 * Builds the form parameters for one API POST call from the state of whichever screen or helper
 * object started it. The constructor only records the target object and an integer request type.
 * getParams later switches on that type and, where a case uses the target, casts it to the class
 * that case expects and copies its fields into a new string map. Most cases also take the
 * signed-in account from the App singleton and add its access token, and several add fixed values
 * such as a client id, an app type or a language code. Any request type outside 0 to 28 falls to
 * the last branch.
 */
package app.ui;

import com.android.volley.Response;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import ir.tallarel.network.AccountSettingsFragment;
import ir.tallarel.network.BlackListFragment;
import ir.tallarel.network.ChangePasswordFragment;
import ir.tallarel.network.FollowersActivity;
import ir.tallarel.network.GroupSettingsFragment;
import ir.tallarel.network.LoginFragment;
import ir.tallarel.network.MediaViewerActivity;
import ir.tallarel.network.NewGroupFragment;
import ir.tallarel.network.RecoveryFragment;
import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.app.App;
import model.GalleryItem;
import net.rentarex.ApiRequest;
import net.rentarex.InputValidator;
import util.AccountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The target and request type must agree. Most cases cast target to one class, so a mismatched
 * pair fails with a ClassCastException when the parameters are read, not when the request is
 * created.
 */
public final class ParamsRequest extends ApiRequest {
    /**
     * Screen or helper object whose fields are read on each getParams call, so later edits to its
     * fields show up in the parameters built after them.
     */
    public final Object target;
    /**
     * Selects the switch case in getParams. Values 0 to 28 have their own case, and every other
     * value, negative ones included, takes the default.
     */
    public final int requestType;

    // The request type selects which screen's state is sent as POST parameters.
    @Override
    public final Map<String, String> getParams() {
        // Each case returns a fresh HashMap, so callers may change it without affecting later
        // calls. Numbers are sent as decimal strings, for example a birthYear of 1990 becomes
        // "1990".
        switch (requestType) {

            case 0: {
                AccountSettingsFragment settingsFragment = (AccountSettingsFragment) target;
                Map<String, String> params = new HashMap<>();
                // putAccountId receives the map and the key name before put runs, since Java
                // evaluates the arguments first. The access token of the object it returns is then
                // stored under "accessToken". The same pattern repeats in most cases below.
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("fullname", settingsFragment.fullname);
                params.put("location", settingsFragment.location);
                params.put("facebookPage", settingsFragment.facebookPage);
                params.put("instagramPage", settingsFragment.instagramPage);
                params.put("bio", settingsFragment.bio);

                // sex and the three birth date fields are ints on the fragment and go out as their
                // decimal text.
                params.put("sex", Integer.toString(settingsFragment.sex));

                params.put("year", Integer.toString(settingsFragment.birthYear));
                params.put("month", Integer.toString(settingsFragment.birthMonth));
                params.put("day", Integer.toString(settingsFragment.birthDay));
                return params;

            }

            case 1: {
                Map<String, String> params = new HashMap<>();
                // The client id is a fixed "1" here and in cases 5, 12, 18, 19, 22, 25 and 27, and
                // appType is always the decimal text "2".
                params.put("clientId", "1");
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("appType", Integer.toString(2));
                // The FCM registration id comes from the App singleton, not from the target. The
                // login and register cases send the same value.
                params.put("fcm_regId", App.getInstance().getFcmRegId());
                return params;
            }

            case 2: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // Only the selected row's id is sent, for example a selectedItemId of 42 becomes
                // "42".
                params.put("itemId", Integer.toString(((BlackListFragment) target).selectedItemId));
                return params;
            }

            case 3: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("currentPassword", ((ChangePasswordFragment) target).currentPassword);
                params.put("newPassword", ((ChangePasswordFragment) target).newPassword);
                params.put("login", ((ChangePasswordFragment) target).newLogin);
                return params;
            }

            case 4: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // Both "language" and "lang" carry the same fixed "en" value.
                params.put("messageCreateAt", Integer.toString(((ChatMessageFragment) target).messageCreateAt));
                params.put("language", "en");
                params.put("lang", "en");
                return params;
            }

            case 5: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("clientId", "1");
                // Unlike the cases with a fixed "en", this one and case 6 send the app's current
                // language from the App singleton.
                params.put("itemId", Integer.toString(((FavoritesFragment) target).itemId));
                params.put("language", App.getInstance().getLanguage());
                return params;
            }

            case 6: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The feed's lastItemId is sent under the key itemId.
                params.put("itemId", Integer.toString(((FeedFragment) target).lastItemId));
                params.put("language", App.getInstance().getLanguage());
                return params;
            }

            case 7: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // profileId and itemId are longs here, so Long.toString is used. Case 8 mirrors
                // this with FriendsFragment.
                params.put("profileId", Long.toString(((FollowersActivity) target).profileId));
                params.put("itemId", Long.toString(((FollowersActivity) target).itemId));
                params.put("language", "en");
                return params;
            }

            case 8: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("profileId", Long.toString(((FriendsFragment) target).profileId));
                params.put("itemId", Long.toString(((FriendsFragment) target).itemId));
                params.put("language", "en");
                return params;
            }

            case 9: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The group id is a long. The group fields use snake_case keys with a "group_"
                // prefix, which case 16 shares for new groups.
                params.put("group_id", Long.toString(((GroupSettingsFragment) target).groupId));
                params.put("group_name", ((GroupSettingsFragment) target).fullname);
                params.put("group_location", ((GroupSettingsFragment) target).location);
                params.put("group_site", ((GroupSettingsFragment) target).website);
                params.put("group_desc", ((GroupSettingsFragment) target).bio);

                // category and the two allow flags are ints sent as decimal text.
                params.put("group_category", Integer.toString(((GroupSettingsFragment) target).category));
                params.put("group_allow_posts", Integer.toString(((GroupSettingsFragment) target).allowPosts));
                params.put("group_allow_comments", Integer.toString(((GroupSettingsFragment) target).allowComments));

                params.put("year", Integer.toString(((GroupSettingsFragment) target).year));
                params.put("month", Integer.toString(((GroupSettingsFragment) target).month));
                params.put("day", Integer.toString(((GroupSettingsFragment) target).day));
                return params;
            }

            case 10: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Long.toString(((PostListFragment) target).itemId));
                params.put("language", "en");
                // The hashtag string is copied as it is, with no substitution for null or empty
                // values.
                params.put("hashtag", ((PostListFragment) target).hashtag);
                return params;
            }

            case 11: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("elementId", Long.toString(((LikersFragment) target).elementId));
                params.put("itemId", Long.toString(((LikersFragment) target).itemId));
                // itemType is an int sent along with the two long ids above.
                params.put("itemType", Integer.toString(((LikersFragment) target).itemType));
                params.put("language", "en");
                return params;
            }


            case 12: {
                Map<String, String> params = new HashMap<>();
                // Login sends no access token; the user is identified only by the username and
                // password read from the fragment.
                params.put("username", ((LoginFragment) target).username);
                params.put("password", ((LoginFragment) target).password);
                params.put("clientId", "1");
                // Request signature: hash of the hashed username followed by the client salt
                params.put("hash", InputValidator.hash(InputValidator.hash(((LoginFragment) target).username) + "HASH_SALT_PLACEHOLDER"));
                params.put("appType", Integer.toString(2));
                params.put("fcm_regId", App.getInstance().getFcmRegId());
                return params;
            }

            case 13: {
                Map<String, String> params = new HashMap<>();
                // This case and case 24 use snake_case keys, "access_token" and "account_id",
                // where other cases use camelCase, and the key passed to putAccountId changes with
                // them.
                params.put("access_token", AccountHelper.putAccountId(App.getInstance().account, params, "account_id").accessToken);
                params.put("item_id", Integer.toString(((MediaFragment) target).itemId));
                params.put("section_id", Integer.toString(((MediaFragment) target).sectionId));
                params.put("language", "en");
                return params;
            }

            case 14: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("itemId", Long.toString(((MediaViewerActivity) target).itemId));
                params.put("language", "en");
                return params;
            }

            case 15: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);

                // Each field below is read from the fragment's current item. A null comment, URL,
                // area, country, city or video URL is first replaced with "" on the item itself,
                // so this call changes the GalleryItem and later reads see "" instead of null.
                GalleryItem item = ((GalleryEditorFragment) target).item;
                if (item.comment == null) item.comment = "";
                params.put("comment", item.comment);

                // The item is fetched again from the fragment before each null check, so each step
                // reads whatever object the fragment holds at that point.
                item = ((GalleryEditorFragment) target).item;
                if (item.originImgUrl == null) item.originImgUrl = "";
                params.put("originImgUrl", item.originImgUrl);

                item = ((GalleryEditorFragment) target).item;
                if (item.previewImgUrl == null) item.previewImgUrl = "";
                params.put("previewImgUrl", item.previewImgUrl);

                // imgUrl comes from getImageUrl and is put without a null check, unlike the raw
                // fields around it.
                params.put("imgUrl", ((GalleryEditorFragment) target).item.getImageUrl());

                item = ((GalleryEditorFragment) target).item;
                if (item.postArea == null) item.postArea = "";
                params.put("postArea", item.postArea);

                item = ((GalleryEditorFragment) target).item;
                if (item.postCountry == null) item.postCountry = "";
                params.put("postCountry", item.postCountry);

                item = ((GalleryEditorFragment) target).item;
                if (item.postCity == null) item.postCity = "";
                params.put("postCity", item.postCity);

                // Coordinates are doubles and go out through Double.toString, for example 35.7
                // becomes "35.7".
                params.put("postLat", Double.toString(((GalleryEditorFragment) target).item.postLat));
                params.put("postLng", Double.toString(((GalleryEditorFragment) target).item.postLng));
                // Like imgUrl, the preview video image URL comes from a getter with no
                // empty-string substitution.
                params.put("previewVideoImgUrl", ((GalleryEditorFragment) target).item.getPreviewVideoImageUrl());

                item = ((GalleryEditorFragment) target).item;
                if (item.videoUrl == null) item.videoUrl = "";
                params.put("videoUrl", item.videoUrl);

                return params;
            }

            case 16: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The field names on NewGroupFragment differ from the keys: savedUsername is sent
                // as group_name and savedFullName as group_fullname.
                params.put("group_name", ((NewGroupFragment) target).savedUsername);
                params.put("group_fullname", ((NewGroupFragment) target).savedFullName);
                // NewGroupClickListener keeps the location field's text in savedFounded.
                params.put("group_location", ((NewGroupFragment) target).savedFounded);
                params.put("group_site", ((NewGroupFragment) target).savedWebsite);
                params.put("group_desc", ((NewGroupFragment) target).savedDescription);
                // The int fields counter, groupType and groupPrivacy fill the category and the two
                // allow flags, in that order.
                params.put("group_category", Integer.toString(((NewGroupFragment) target).counter));
                params.put("group_allow_posts", Integer.toString(((NewGroupFragment) target).groupType));
                params.put("group_allow_comments", Integer.toString(((NewGroupFragment) target).groupPrivacy));
                params.put("year", Integer.toString(((NewGroupFragment) target).year));
                // The month key takes monthOffset as stored on the fragment.
                params.put("month", Integer.toString(((NewGroupFragment) target).monthOffset));
                params.put("day", Integer.toString(((NewGroupFragment) target).day));
                return params;
            }

            case 17: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // Only the notification id is added beyond the account fields.
                params.put("notifyId", Integer.toString(((FriendRequestsFragment) target).notifyId));
                return params;
            }

            case 18: {
                Map<String, String> params = new HashMap<>();
                params.put("clientId", "1");
                // Only the client id and the account fields are sent.
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                return params;
            }

            case 19: {
                Map<String, String> params = new HashMap<>();
                params.put("clientId", "1");
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);

                // The token and phone number are taken from the fragment's string fields as they
                // are.
                params.put("token", ((OtpVerificationFragment) target).token);
                params.put("phoneNumber", ((OtpVerificationFragment) target).phoneNumber);
                return params;
            }

            case 20: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                params.put("distance", Integer.toString(((DrawerRowUpdate) target).distance));
                params.put("itemId", Long.toString(((DrawerRowUpdate) target).itemId));
                // Latitude and longitude are read from the App singleton, not from the target, at
                // the time getParams runs.
                params.put("lat", Double.toString(App.getInstance().getLat()));
                params.put("lng", Double.toString(App.getInstance().getLng()));
                params.put("sex", Integer.toString(((DrawerRowUpdate) target).sex));
                return params;
            }

            case 21: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // rating and category are ints from the fragment, sent as decimal text.
                params.put("rating", Integer.toString(((PopularFragment) target).rating));
                params.put("category", Integer.toString(((PopularFragment) target).category));
                params.put("language", "en");
                return params;
            }

            case 22: {
                Map<String, String> params = new HashMap<>();
                params.put("clientId", "1");
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);

                // Each allow setting is an int sent as decimal text, for example 1 becomes "1".
                params.put("allowShowMyGallery", Integer.toString(((NotificationSettingsFragment) target).allowShowMyGallery));
                params.put("allowShowMyGifts", Integer.toString(((NotificationSettingsFragment) target).allowShowMyGifts));
                params.put("allowShowMyFriends", Integer.toString(((NotificationSettingsFragment) target).allowShowMyFriends));
                params.put("allowShowMyInfo", Integer.toString(((NotificationSettingsFragment) target).allowShowMyInfo));
                params.put("allowVideoCalls", Integer.toString(((NotificationSettingsFragment) target).allowVideoCalls));
                return params;
            }

            case 23: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // The profile id is reached through the listener's owner, so the target here is
                // the listener, not a fragment.
                params.put("profileId", Long.toString(((ProfileDialogClickListener) target).owner.profileId));
                params.put("reason", "example");
                return params;
            }

            case 24: {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", AccountHelper.putAccountId(App.getInstance().account, params, "account_id").accessToken);
                // reactionId and itemId are longs, and reaction is an int.
                params.put("reaction_id", Long.toString(((ReactionFragment) target).reactionId));
                params.put("item_id", Long.toString(((ReactionFragment) target).itemId));
                params.put("reaction", Integer.toString(((ReactionFragment) target).reaction));
                params.put("language", "en");
                return params;
            }

            case 25: {
                Map<String, String> params = new HashMap<>();
                params.put("clientId", "1");
                // Recovery sends no access token, only the client id and the e-mail read from the
                // fragment.
                params.put("email", ((RecoveryFragment) target).email);
                return params;
            }

            case 26: {
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", AccountHelper.putAccountId(App.getInstance().account, params, "accountId").accessToken);
                // itemId is a long read from the referrals fragment.
                params.put("itemId", Long.toString(((ReferralsFragment) target).itemId));
                params.put("language", "en");
                return params;
            }

            case 27: {
                Map<String, String> params = new HashMap<>();
                params.put("username", ((RegisterActivity) target).username);
                params.put("fullname", ((RegisterActivity) target).fullName);
                params.put("password", ((RegisterActivity) target).password);
                // The photo key takes the activity's extraText field.
                params.put("photo", ((RegisterActivity) target).extraText);
                params.put("email", ((RegisterActivity) target).email);
                params.put("referrer", ((RegisterActivity) target).referrer);
                params.put("language", ((RegisterActivity) target).language);
                params.put("oauth_id", ((RegisterActivity) target).oauthId);
                // oauthType, gender and age are ints. The string fields above are put as they are,
                // null included.
                params.put("oauth_type", Integer.toString(((RegisterActivity) target).oauthType));
                params.put("gender", Integer.toString(((RegisterActivity) target).gender));
                params.put("age", Integer.toString(((RegisterActivity) target).age));

                params.put("clientId", "1");
                // The hash is computed as in case 12, over the username read from the activity.
                params.put("hash", InputValidator.hash(InputValidator.hash(((RegisterActivity) target).username) + "HASH_SALT_PLACEHOLDER"));
                params.put("appType", Integer.toString(2));
                params.put("fcm_regId", App.getInstance().getFcmRegId());
                return params;
            }

            case 28: {
                Map<String, String> params = new HashMap<>();
                // Here and in the default branch the target is a RegisterWrapper, and the
                // RegisterActivity is reached through its owner's activity field. Only one field
                // is sent.
                params.put("username", ((RegisterActivity) ((RegisterWrapper) target).owner.activity).username);
                return params;
            }

            default: {
                Map<String, String> params = new HashMap<>();
                // Every request type not listed above lands here and sends only the activity's
                // e-mail, for example requestType 99 or -1.
                params.put("email", ((RegisterActivity) ((RegisterWrapper) target).owner.activity).email);
                return params;
            }

        }
    }


    /**
     * Only stores requestType and target. The parameter map is built later, in getParams, from
     * the target's fields as they are at that time.
     */
    public ParamsRequest(Object target, String url, Listener responseListener, ErrorListener errorListener, int requestType) {
        // The first argument 1 is Volley's value for Request.Method.POST.
        super(1, url, null, responseListener, errorListener);
        this.requestType = requestType;
        this.target = target;
    }

}
