/*
 * Builds the form parameters for a request about a profile shown by a ProfileFragment, with kind
 * choosing one of several parameter sets. The constructor only stores the fragment and kind, and
 * getParams reads the fragment's fields each time it is called, so it sees their values at that
 * moment. Each set starts with an access token, which is read from whatever AccountHelper returns
 * when handed the map and the key "accountId". A profile id follows, then any extra fields the
 * kind adds.
 */
package app.ui;

import ir.tallarel.network.app.App;

import util.AccountHelper;

import model.UserProfile;

import net.rentarex.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public final class ItemActionRequest extends ApiRequest {
    // Selects which set of request parameters is sent
    public final int kind;
    /**
     * Source of the profile id, profile, item id and access mode; none of these are copied when
     * the request is built.
     */
    public final ProfileFragment target;

    @Override
    public final Map getParams() {
        int kind = this.kind;
        int zero = 0;
        ProfileFragment fragment = this.target;
        switch (kind) {
            // Kind 0 sends only the token and the fragment's stored profileId.
            case 0:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    map.put("profileId", Long.toString(fragment.profileId));
                    return map;
                }
            // Kinds 1 and 2 send the same four fields, with itemId fixed at "0" and language fixed
            // at "en" rather than the app's language.
            case 1:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    map.put("profileId", Long.toString(fragment.profileId));
                    map.put("itemId", Integer.toString(0));
                    map.put("language", "en");
                    return map;
                }
            case 2:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    map.put("profileId", Long.toString(fragment.profileId));
                    map.put("itemId", Integer.toString(0));
                    map.put("language", "en");
                    return map;
                }
            case 3:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    UserProfile profile = fragment.profile;
                    map.put("profileId", Long.toString(profile != null ? profile.id : fragment.profileId));
                    // Example: a profile with follow false and followRequest true sends "0", and a
                    // null profile sends "1". When follow is true, followRequest is never read.
                    // Because follow is unboxed, it must be non-null whenever a profile is
                    // present.
                    UserProfile currentProfile = fragment.profile;
                    // "0" unfollows (or cancels a pending request), "1" follows
                    map.put("follow",
                            (currentProfile != null && (currentProfile.follow.booleanValue() || fragment.profile.followRequest.booleanValue()) ? 1 : zero) != 0 ? "0"
                            : "1");
                    return map;
                }
            // This kind and the default one read fragment.profile directly, so they need a loaded
            // profile; a null profile throws. Language comes from the app here, not a fixed "en".
            case 4:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    map.put("profileId", Long.toString(fragment.profile.id));
                    map.put("itemId", Integer.toString(fragment.itemId));
                    map.put("accessMode", Integer.toString(fragment.accessMode));
                    map.put("language", App.getInstance().getLanguage());
                    return map;
                }
            // Any kind other than 0 to 4, for example 5 or -1, sends just the token and the loaded
            // profile's id.
            default:
                {
                    HashMap map = new HashMap<>();
                    map.put("accessToken", AccountHelper.putAccountId(App.getInstance().accountId, map, "accountId").accessToken);
                    map.put("profileId", Long.toString(fragment.profile.id));
                    return map;
                }
        }
    }

    public ItemActionRequest(ProfileFragment fragment, String url, ProfileResponseHandler listener, ProfileResponseHandler errorListener, int kind) {
        super(1, url, null, listener, errorListener);
        this.kind = kind;
        this.target = fragment;
    }
}
