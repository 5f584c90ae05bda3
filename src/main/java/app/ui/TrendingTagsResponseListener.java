/*
 * Serves as both the Volley listener and the error listener for two ExploreFragment requests,
 * selected by mode: mode 0 handles trending tags, and any other mode handles the who-to-follow
 * users. For tags it rebuilds owner.trendTags from the day, week and two-week hashtag arrays, then
 * adds plain entries from tags whose names are not listed yet, and shows the trends of the
 * selected tab. For users it passes the parsed array to showWhoToFollow and calls resetUserCard on
 * all five cards on any error. A failed tags request clears the list and shows the first tab,
 * while a failed users request is only logged.
 */
package app.ui;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrendingTagsResponseListener implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final int mode;
    public final ExploreFragment owner;

    public TrendingTagsResponseListener(ExploreFragment exploreFragment, int mode) {
        this.mode = mode;
        this.owner = exploreFragment;
    }

    public void handleResponse(String str) {
        switch (this.mode) {
            case 0:
                try {
                    // The list is cleared before parsing, so a parse error leaves it empty or
                    // partly filled; the display is not refreshed, because showTrendsForTab sits
                    // inside the try.
                    this.owner.trendTags.clear();
                    JSONObject jSONObject = new JSONObject(str);
                    // The arrays are added in day, week, two-week order; optJSONArray yields null
                    // for a missing key.
                    ExploreFragment.addHashtags(this.owner, jSONObject.optJSONArray("topHashtagsDay"));
                    ExploreFragment.addHashtags(this.owner, jSONObject.optJSONArray("topHashtagsWeek"));
                    ExploreFragment.addHashtags(this.owner, jSONObject.optJSONArray("topHashtagsTwoWeeks"));
                    JSONArray optJSONArray = jSONObject.optJSONArray("tags");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            // Missing or empty entries read as "" and are skipped.
                            String optString = optJSONArray.optString(i, "");
                            if (!optString.isEmpty()) {
                                // Add plain tags only when no hashtag of the same name is listed yet
                                boolean exists = false;
                                Iterator iterator = this.owner.trendTags.iterator();
                                while (true) {
                                    if (iterator.hasNext()) {
                                        if (optString.equalsIgnoreCase(((JSONObject) iterator.next()).optString("name_hastag", ""))) {
                                            exists = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                if (!exists) {
                                    JSONObject tag = new JSONObject();
                                    tag.put("name_hastag", optString);
                                    // Plain tags get a count of 0.
                                    tag.put("count", 0);
                                    this.owner.trendTags.add(tag);
                                }
                            }
                        }
                    }
                    ExploreFragment exploreFragment = this.owner;
                    TabLayout tabLayout = exploreFragment.tabLayout;
                    // A missing tab layout, or -1 when no tab is selected, falls back to tab 0.
                    int selectedTabPosition = tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
                    if (selectedTabPosition < 0) {
                        selectedTabPosition = 0;
                    }
                    ExploreFragment.showTrendsForTab(exploreFragment, selectedTabPosition);
                } catch (JSONException e) {
                    Log.e("Tabtg", "Gethas parse error", e);
                } catch (Exception e) {
                    Log.e("Tabtg", "Gethas error", e);
                }
                return;
            default:
                try {
                    // The body must be a JSON array; an object or other text throws JSONException
                    // and the five cards are reset.
                    ExploreFragment.showWhoToFollow(this.owner, new JSONArray(str));
                } catch (JSONException e) {
                    Log.e("Tabtg", "GetUsers parse error", e);
                    ExploreFragment.resetUserCard(this.owner.fullName1, this.owner.username1, this.owner.profilePhoto1, this.owner.badgeA1);
                    ExploreFragment.resetUserCard(this.owner.fullName2, this.owner.username2, this.owner.profilePhoto2, this.owner.badgeA2);
                    ExploreFragment.resetUserCard(this.owner.fullName3, this.owner.username3, this.owner.profilePhoto3, this.owner.badgeA3);
                    ExploreFragment.resetUserCard(this.owner.fullName4, this.owner.username4, this.owner.profilePhoto4, this.owner.badgeA4);
                    ExploreFragment.resetUserCard(this.owner.fullName5, this.owner.username5, this.owner.profilePhoto5, this.owner.badgeA5);
                } catch (Exception e) {
                    Log.e("Tabtg", "GetUsers error", e);
                    ExploreFragment.resetUserCard(this.owner.fullName1, this.owner.username1, this.owner.profilePhoto1, this.owner.badgeA1);
                    ExploreFragment.resetUserCard(this.owner.fullName2, this.owner.username2, this.owner.profilePhoto2, this.owner.badgeA2);
                    ExploreFragment.resetUserCard(this.owner.fullName3, this.owner.username3, this.owner.profilePhoto3, this.owner.badgeA3);
                    ExploreFragment.resetUserCard(this.owner.fullName4, this.owner.username4, this.owner.profilePhoto4, this.owner.badgeA4);
                    ExploreFragment.resetUserCard(this.owner.fullName5, this.owner.username5, this.owner.profilePhoto5, this.owner.badgeA5);
                }
                return;
        }
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object obj) {
        // The cast assumes the request delivers its body as a String.
        handleResponse((String) obj);
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(com.android.volley.VolleyError requestError) {
        int mode = this.mode;
        // Only the tags request updates the screen on error, clearing stale tags; the user cards
        // keep whatever they showed.
        if (mode == 0) {
            Log.e("Tabtg", "Gethas volley error: " + requestError);
            this.owner.trendTags.clear();
            ExploreFragment.showTrendsForTab(this.owner, 0);
            return;
        }
        Log.e("Tabtg", "GetUsers volley error: " + requestError);
    }
}
