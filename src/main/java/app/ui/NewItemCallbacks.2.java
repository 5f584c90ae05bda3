package app.ui;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import app.feed2.SuggestionAdapter;
import app.feed2.SuggestionItem;
import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.R;
import l3.o_2;
import model.UserProfile;
import v0.q_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves two callback roles. The same mode value selects the branch in both i and
 * onActivityResult, so a given mode means different things in each.
 */
public final class NewItemCallbacks implements q_2, ActivityResultCallback {
    public final int mode;
    public final NewItemFragment fragment;

    public NewItemCallbacks(NewItemFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    // Mode 0 receives hashtags, any other mode receives user suggestions
    @Override
    public void i(Object o) {
        switch (this.mode) {
            case 0: {
                JSONObject response = (JSONObject) o;
                // The fragment's pendingUploads list is cleared first, so an error response or a
                // response without items leaves it empty rather than holding old entries.
                ArrayList<String> arrayList = this.fragment.pendingUploads;
                try {
                    arrayList.clear();
                    if (!response.getBoolean("error") && response.has("items")) {
                        JSONArray items = response.getJSONArray("items");
                        for (int i2 = 0; i2 < items.length(); i2++) {
                            JSONObject item = items.getJSONObject(i2);
                            // Reads "hashtag" and falls back to "name_hastag" as the response
                            // spells it. Values that end up empty are skipped.
                            String hashtag = item.optString("hashtag", item.optString("name_hastag", ""));
                            if (hashtag.length() > 0) {
                                // Only one leading '#' is removed: "#sun" becomes "sun" and
                                // "##sun" becomes "#sun".
                                if (hashtag.startsWith("#")) {
                                    hashtag = hashtag.substring(1);
                                }
                                arrayList.add(hashtag);
                            }
                        }
                    }
                    return;
                } catch (JSONException e) {
                    // Malformed JSON ends the loop with no message, and entries added before the
                    // failure stay in the list.
                    return;
                }
            }
            default: {
                NewItemFragment newItemFragment = this.fragment;
                JSONObject response = (JSONObject) o;
                // A response that arrives after the fragment is detached, or before an adapter
                // exists, is dropped.
                if (newItemFragment.isAdded() && newItemFragment.getActivity() != null && newItemFragment.suggestionsAdapter != null) {
                    try {
                        ArrayList arrayList2 = new ArrayList();
                        if (!response.getBoolean("error") && response.has("items")) {
                            JSONArray items = response.getJSONArray("items");
                            // At most 8 entries are read, and skipped ones still count: if one of
                            // the first 8 has no username, only 7 suggestions appear.
                            for (int i4 = 0; i4 < items.length() && i4 < 8; i4++) {
                                UserProfile userProfile = new UserProfile(items.getJSONObject(i4));
                                if (userProfile.getUsername() != null && userProfile.getUsername().length() > 0) {
                                    arrayList2.add(SuggestionItem.fromUser(userProfile));
                                }
                            }
                        }
                        SuggestionAdapter suggestionAdapter = newItemFragment.suggestionsAdapter;
                        // The adapter is changed only when the recycler also exists. Otherwise the
                        // parsed list is discarded.
                        if (suggestionAdapter != null && newItemFragment.suggestionsRecycler != null) {
                            ArrayList<SuggestionItem> arrayList3 = suggestionAdapter.suggestions;
                            arrayList3.clear();
                            arrayList3.addAll(arrayList2);
                            suggestionAdapter.notifyDataSetChanged();
                            // Hides the list (GONE) when nothing matched and shows it otherwise.
                            newItemFragment.suggestionsRecycler.setVisibility(arrayList2.isEmpty() ? 8 : 0);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the fragment clears its suggestions instead of
                        // showing part of the list.
                        newItemFragment.clearSuggestions();
                    }
                }
                return;
            }
        }
    }

    // Mode 0: camera and video permissions, mode 1: camera permission, other modes: storage permission
    @Override
    public void onActivityResult(Object o) {
        switch (this.mode) {
            case 0: {
                Map map = (Map) o;
                NewItemFragment newItemFragment = this.fragment;
                boolean allGranted = true;
                // A single denied entry blocks the capture. An empty map counts as all granted.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    if (!((Boolean) entry.getValue()).booleanValue()) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    Intent intent = new Intent(newItemFragment.getActivity(), CaptureActivity.class);
                    newItemFragment.cameraLauncher.launch(intent);
                    return;
                } else {
                    Log.e("Permissions", "denied");
                    o_2 snackbar = o_2.f(newItemFragment.getView(), newItemFragment.getString(R.string.label_no_camera_or_video_permission), 0);
                    snackbar.g(newItemFragment.getString(R.string.action_settings), new NewItemClickListener(newItemFragment, 6));
                    snackbar.h();
                    return;
                }
            }
            case 1: {
                Boolean bool = (Boolean) o;
                NewItemFragment newItemFragment2 = this.fragment;
                if (bool.booleanValue()) {
                    Log.e("Permissions", "Permission is granted");
                    newItemFragment2.showMediaChoiceDialog();
                    return;
                } else {
                    Log.e("Permissions", "denied");
                    o_2 snackbar2 = o_2.f(newItemFragment2.getView(), newItemFragment2.getString(R.string.label_no_camera_permission), 0);
                    snackbar2.g(newItemFragment2.getString(R.string.action_settings), new NewItemClickListener(newItemFragment2, 13));
                    snackbar2.h();
                    return;
                }
            }
            default: {
                Map map2 = (Map) o;
                NewItemFragment newItemFragment3 = this.fragment;
                // From API 33 images need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE. Only
                // that key decides, and other entries in the map are ignored.
                String str = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                boolean granted = false;
                for (Map.Entry entry : (Set<Map.Entry>) map2.entrySet()) {
                    if (((String) entry.getKey()).equals(str) && ((Boolean) entry.getValue()).booleanValue()) {
                        granted = true;
                    }
                }
                // When granted, this branch only logs and starts nothing further.
                if (granted) {
                    Log.e("Permissions", "granted");
                    return;
                }
                Log.e("Permissions", "denied");
                o_2 snackbar3 = o_2.f(newItemFragment3.getView(), newItemFragment3.getString(R.string.label_no_storage_permission), 0);
                snackbar3.g(newItemFragment3.getString(R.string.action_settings), new NewItemClickListener(newItemFragment3, 14));
                snackbar3.h();
                return;
            }
        }
    }
}
