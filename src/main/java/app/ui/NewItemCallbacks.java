/*
 * Gathers the callbacks of the new-post screen. Emoji popup and keyboard events edit the post
 * editor or close the popup. Upload progress moves the progress dialog. Volley responses and
 * errors save the item, post thread segments or refresh attachments. Activity results add captured
 * or picked media to the attachment list. A location task stores the last position in App before
 * reloading account info. All changes go through fields of the NewItemFragment given at
 * construction, which holds every piece of state these callbacks touch.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.feed2.SuggestionAdapter;
import app.feed2.SuggestionItem;
import model.MediaItem2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import com.google.android.material.snackbar.Snackbar;
import model.UserProfile;

import net.rentarex.InputValidator;
import net.rentarex.ProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves many callback roles for NewItemFragment. mode picks the behavior where a
 * callback has more than one; callbacks that ignore mode act the same for every instance.
 * Modes 12 and up serve two further roles, suggestion lookups in i and permission results in
 * onActivityResult, so a given mode from 12 up means different things in each.
 */
public final class NewItemCallbacks implements EmojiconGridView.OnEmojiconClickedListener, EmojiconsPopup.OnEmojiconBackspaceClickedListener, ActivityResultCallback, OnCompleteListener, ProgressListener, EmojiconsPopup.OnSoftKeyboardOpenCloseListener, EmojiconEditText.OnEditTextImeBackListener, Response.Listener, Response.ErrorListener {

    public final int mode;
    public final NewItemFragment fragment;

    public NewItemCallbacks(NewItemFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onImeBack(EmojiconEditText ctrl, String text) {
        // A back press from the soft keyboard closes the emoji popup if one exists. The ctrl and
        // text arguments are not used.
        EmojiconsPopup popup = fragment.emojiPopup;
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onKeyboardClose() {
        NewItemFragment fragment = this.fragment;
        // Unlike onImeBack, this reads emojiPopup without a null check, so emojiPopup must be set before
        // this runs.
        if (fragment.emojiPopup.isShowing()) {
            fragment.emojiPopup.dismiss();
        }
    }

    @Override
    public void onProgress(long bytesTransferred, long totalBytes) {
        // Mode 6 and every other mode run the same logic. Dialog updates go through runOnUiThread
        // so they run on the main thread whichever thread reports progress.
        switch (mode) {
            case 6: {
                NewItemFragment fragment = this.fragment;
                // Reaching or passing the total sets 100 at once. Because this test comes first, a
                // total of 0 with 0 bytes also shows 100, and the division below only runs with a
                // positive total larger than the bytes sent.
                if (bytesTransferred >= totalBytes) {
                    if (fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(100));
                    }
                } else if (totalBytes > 0) {
                    // Example: 3,000,000 of 12,000,000 bytes gives 0.25 * 100 = 25. The int cast
                    // truncates, so 12.9 percent shows as 12.
                    int progress = (int) ((double) bytesTransferred / totalBytes * 100);
                    if (fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
                    }
                    if (progress >= 100 && fragment.isAdded() && fragment.getActivity() != null) {
                        ProgressDialog dialog = fragment.progressDialog;
                        if (dialog != null) {
                            // Style 0 is ProgressDialog.STYLE_SPINNER, so a full bar is replaced
                            // by a spinner.
                            dialog.setProgressStyle(0);
                        }
                    }
                    Log.e("uploadProgress called", progress + " ");
                }
                break;
            }
            default: {
                NewItemFragment fragment = this.fragment;
                if (bytesTransferred >= totalBytes) {
                    if (fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(100));
                    }
                } else if (totalBytes > 0) {
                    int progress = (int) ((double) bytesTransferred / totalBytes * 100);
                    if (fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
                    }
                    if (progress >= 100 && fragment.isAdded() && fragment.getActivity() != null) {
                        ProgressDialog dialog = fragment.progressDialog;
                        if (dialog != null) {
                            dialog.setProgressStyle(0);
                        }
                    }
                    Log.e("uploadProgress called", progress + " ");
                }
                break;
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emoji) {
        NewItemFragment fragment = this.fragment;
        TextView postEdit = fragment.postEdit;
        if (postEdit != null) {
            // append adds the emoji at the end of the text, not at the cursor.
            postEdit.append(emoji.getEmoji());
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(android.view.View v) {
        NewItemFragment fragment = this.fragment;
        if (fragment.postEdit != null) {
            // Action 0 is ACTION_DOWN and key code 67 is KEYCODE_DEL, so the editor deletes as if
            // the soft keyboard's delete key were pressed. Flags 6 combine FLAG_SOFT_KEYBOARD and
            // FLAG_KEEP_TOUCH_MODE. Only the key-down event is sent.
            KeyEvent event = new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 6);
            fragment.postEdit.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onKeyboardOpen(int keyBoardHeight) {
    }

    @Override
    public void onResponse(Object data) {
        if (mode >= 12) {
            handleSuggestions(data);
            return;
        }
        // Every other mode forwards to handleResponse, which switches on mode itself. data must be
        // a JSONObject or the cast throws.
        switch (mode) {
            case 0:
                handleResponse((JSONObject) data);
                break;
            case 1:
                handleResponse((JSONObject) data);
                break;
            case 2:
                handleResponse((JSONObject) data);
                break;
            default:
                handleResponse((JSONObject) data);
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (mode) {
            case 0: {
                // Modes 0 and 2 clear loading and close the progress dialog before anything else,
                // so the screen is usable again. The loading-error toast shows only while the
                // fragment is attached.
                NewItemFragment fragment = this.fragment;
                fragment.loading = false;
                fragment.dismissProgressDialog();
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1:
                // Mode 1 ends the same way a response does in handleResponse, so a failed request
                // still finishes the item.
                fragment.finishWithItem();
                break;
            case 2: {
                NewItemFragment fragment = this.fragment;
                fragment.loading = false;
                fragment.dismissProgressDialog();
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                NewItemFragment fragment = this.fragment;
                // Mode 3 drops the thread segments still waiting, so the flow finishes with only
                // the main post's text.
                fragment.threadSegmentTexts.clear();
                fragment.finishWithPost(fragment.item.getText());
                break;
            }
            default: {
                NewItemFragment fragment = this.fragment;
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    int index = NewItemFragment.DEFAULT_VALUE;
                    // Any other mode refreshes the attachment list as it is. The error adds
                    // nothing to it.
                    fragment.updateAttachments();
                } else {
                    Log.e("ERROR", "NewItemFragment Not Added to Activity");
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        if (mode >= 12) {
            handlePermissionResult(result);
            return;
        }
        // All other modes go to handleActivityResult. result must be an ActivityResult.
        switch (mode) {
            case 3:
                handleActivityResult((ActivityResult) result);
                break;
            case 5:
                handleActivityResult((ActivityResult) result);
                break;
            case 8:
                handleActivityResult((ActivityResult) result);
                break;
            default:
                handleActivityResult((ActivityResult) result);
                break;
        }
    }

    @Override
    public void onComplete(Task task) {
        // A successful task with a null result also takes the else branch, where getException may
        // be null.
        if (task.isSuccessful() && task.getResult() != null) {
            Location location = (Location) task.getResult();
            NewItemFragment fragment = this.fragment;
            fragment.lastLocation = location;
            // The order matters: updateLocation reads the position back through getLat and getLng,
            // so lat and lng must be assigned first. saveData stores them before the update is
            // sent and loadAccountInfo runs.
            App.getInstance().lat = fragment.lastLocation.getLatitude();
            App.getInstance().lng = fragment.lastLocation.getLongitude();
            App.getInstance().saveData();
            App.getInstance().updateLocation(App.getInstance().getLat(), App.getInstance().getLng());
            fragment.loadAccountInfo();
        } else {
            Log.d("GPS", "New Item getLastLocation:exception", task.getException());
        }
    }

    public void handleResponse(JSONObject response) {
        switch (mode) {
            case 0: {
                NewItemFragment fragment = this.fragment;
                // In mode 0, loading is cleared and the dialog closed before the error flag is
                // read, so this happens whatever the outcome.
                fragment.loading = false;
                fragment.dismissProgressDialog();
                try {
                    // Success closes the host activity. An error flag, or a missing error key that
                    // throws, shows the loading-error toast. A detached fragment gets neither.
                    if (!response.getBoolean("error") && fragment.isAdded()) {
                        Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_item_saved), Toast.LENGTH_SHORT).show();
                        fragment.getActivity().finish();
                    } else {
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (fragment.isAdded()) {
                        Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1:
                try {
                    // Mode 1 reads error only so that a missing key is logged. finishWithItem runs
                    // in finally whatever the value is.
                    response.getBoolean("error");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } finally {
                    fragment.finishWithItem();
                }
                break;
            case 2: {
                NewItemFragment fragment = this.fragment;
                try {
                    if (!response.getBoolean("error")) {
                        // The thread id comes from postId, then itemId, then 0. For example
                        // {"itemId": 42} gives 42. An id of 0, or no segment texts, skips segment
                        // uploads and finishes with the main text.
                        fragment.threadIndex = response.optLong("postId", response.optLong("itemId", 0));
                        if (!fragment.threadSegmentTexts.isEmpty() && fragment.threadIndex > 0) {
                            // Uploading starts with segment index 0 under the returned id.
                            NewItemFragment.uploadThreadSegment(0, fragment.threadIndex, fragment);
                        } else {
                            fragment.finishWithPost(fragment.item.getText());
                        }
                    } else {
                        // With an error flag, loading state is reset and the toast shown only
                        // while attached. A JSON failure below resets it the same way but shows no
                        // toast.
                        if (fragment.isAdded()) {
                            fragment.loading = false;
                            fragment.dismissProgressDialog();
                            Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (fragment.isAdded()) {
                        fragment.loading = false;
                        fragment.dismissProgressDialog();
                    }
                }
                break;
            }
            default: {
                NewItemFragment fragment = this.fragment;
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    try {
                        if (!response.getBoolean("error")) {
                            if (response.has("items")) {
                                // Each item's imgUrl becomes an image attachment added after the
                                // existing ones. An item without imgUrl throws and ends the loop,
                                // keeping the items added before it.
                                JSONArray items = response.getJSONArray("items");
                                if (items.length() > 0) {
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = (JSONObject) items.get(i);
                                        MediaItem2 myVideoThumb = new MediaItem2();
                                        myVideoThumb.imageUrl = item.getString("imgUrl");
                                        myVideoThumb.type = 0;
                                        fragment.attachments.add(myVideoThumb);
                                    }
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    } finally {
                        int index = NewItemFragment.DEFAULT_VALUE;
                        // updateAttachments sits in finally, so the list refreshes even after a
                        // parse failure.
                        fragment.updateAttachments();
                    }
                } else {
                    Log.e("ERROR", "NewItemFragment Not Added to Activity");
                }
                break;
            }
        }
    }

    public void handleActivityResult(ActivityResult activityResult) {
        switch (mode) {
            case 3:
                // Mode 3 checks for result code 100, not RESULT_OK. It reads the video from the
                // fixed name src_video.mp4 in App's tempDir, and when that file is absent nothing
                // is added.
                if (activityResult.getResultCode() == 100) {
                    File file = new File(App.getInstance().tempDir, "src_video.mp4");
                    if (file.exists()) {
                        Log.e("MyApp file size: ", Long.toString(file.length()));
                        String fileName = file.getPath();
                        // Video attachments use kind 1 with the thumbnail name and the video path.
                        // The image cases below use kind 0 with only a file path.
                        new InputValidator(App.getInstance().getApplicationContext()).saveThumbnail(ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Images.Thumbnails.MINI_KIND));
                        fragment.attachments.add(new MediaItem2(1, "mp4_thumbnail.jpg", fileName, "", ""));
                        fragment.attachmentsAdapter.notifyDataSetChanged();
                        fragment.updateAttachments();
                    }
                }
                break;
            case 5:
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    String videoUri = InputValidator.getPath(activityResult.getData().getData());
                    File videoFile = new File(videoUri);
                    // 31457280 bytes is 30 * 1024 * 1024, a 30 MiB limit. A larger pick only shows
                    // a toast and is not attached.
                    if (videoFile.length() > 31457280) {
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        new InputValidator(App.getInstance().getApplicationContext()).saveThumbnail(ThumbnailUtils.createVideoThumbnail(videoUri, MediaStore.Images.Thumbnails.MINI_KIND));
                        fragment.attachments.add(new MediaItem2(1, "mp4_thumbnail.jpg", videoUri, "", ""));
                        fragment.attachmentsAdapter.notifyDataSetChanged();
                        fragment.updateAttachments();
                    }
                }
                break;
            case 8:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // Mode 8 ignores the result data. The photo is taken from tempDir under the
                    // name held in pendingCaption, so that field must already name the file.
                    String filePath = new File(App.getInstance().tempDir, fragment.pendingCaption).getPath();
                    fragment.attachments.add(new MediaItem2(0, filePath, "", "", ""));
                    fragment.attachmentsAdapter.notifyDataSetChanged();
                    fragment.updateAttachments();
                }
                break;
            default:
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    // The default mode copies the picked image into storage under a generated .jpg
                    // name and attaches the path of that name in tempDir.
                    String name = InputValidator.generateFileName() + ".jpg";
                    new InputValidator(App.getInstance().getApplicationContext()).copyImage(activityResult.getData().getData(), name);
                    String filePath = new File(App.getInstance().tempDir, name).getPath();
                    fragment.attachments.add(new MediaItem2(0, filePath, "", "", ""));
                    fragment.attachmentsAdapter.notifyDataSetChanged();
                    fragment.updateAttachments();
                }
                break;
        }
    }

    // Mode 12 receives hashtags, any other mode from 12 up receives user suggestions
    public void handleSuggestions(Object o) {
        switch (this.mode) {
            case 12: {
                JSONObject response = (JSONObject) o;
                // The fragment's hashtags list is cleared first, so an error response or a
                // response without items leaves it empty rather than holding old entries.
                ArrayList<String> arrayList = this.fragment.hashtags;
                try {
                    arrayList.clear();
                    if (!response.getBoolean("error") && response.has("items")) {
                        JSONArray items = response.getJSONArray("items");
                        for (int i2 = 0; i2 < items.length(); i2++) {
                            JSONObject item = items.getJSONObject(i2);
                            // Reads hashtag, then name_hastag, then an empty string. Empty values
                            // are dropped and one leading # is removed, so "#news" and "news" both
                            // store as news.
                            String hashtag = item.optString("hashtag", item.optString("name_hastag", ""));
                            if (hashtag.length() > 0) {
                                if (hashtag.startsWith("#")) {
                                    hashtag = hashtag.substring(1);
                                }
                                arrayList.add(hashtag);
                            }
                        }
                    }
                    return;
                } catch (JSONException e) {
                    // A JSON failure stops the loop but keeps the tags added before it.
                    return;
                }
            }
            default: {
                NewItemFragment newItemFragment = this.fragment;
                JSONObject response = (JSONObject) o;
                // Modes other than 12 are skipped entirely while the fragment is detached or has
                // no suggestions adapter.
                if (newItemFragment.isAdded() && newItemFragment.getActivity() != null && newItemFragment.suggestionsAdapter != null) {
                    try {
                        ArrayList arrayList2 = new ArrayList();
                        if (!response.getBoolean("error") && response.has("items")) {
                            JSONArray items = response.getJSONArray("items");
                            // Only the first 8 items are read. Users with a null or empty username
                            // are dropped, so fewer than 8 may show.
                            for (int i4 = 0; i4 < items.length() && i4 < 8; i4++) {
                                UserProfile userProfile = new UserProfile(items.getJSONObject(i4));
                                if (userProfile.getUsername() != null && userProfile.getUsername().length() > 0) {
                                    arrayList2.add(SuggestionItem.fromUser(userProfile));
                                }
                            }
                        }
                        SuggestionAdapter suggestionAdapter = newItemFragment.suggestionsAdapter;
                        if (suggestionAdapter != null && newItemFragment.suggestionsRecycler != null) {
                            ArrayList<SuggestionItem> arrayList3 = suggestionAdapter.suggestions;
                            arrayList3.clear();
                            arrayList3.addAll(arrayList2);
                            suggestionAdapter.notifyDataSetChanged();
                            // The adapter's list is cleared and refilled in place. The recycler is
                            // shown (0, View.VISIBLE) only when suggestions remain, and hidden
                            // otherwise (8, View.GONE).
                            newItemFragment.suggestionsRecycler.setVisibility(arrayList2.isEmpty() ? 8 : 0);
                        }
                    } catch (JSONException e) {
                        // A JSON failure hides the suggestions instead of leaving an older list
                        // showing.
                        newItemFragment.hideSuggestions();
                    }
                }
                return;
            }
        }
    }

    // Mode 12: camera and video permissions, mode 13: camera permission, other modes from 12 up:
    // storage permission
    public void handlePermissionResult(Object o) {
        switch (this.mode) {
            case 12: {
                Map map = (Map) o;
                NewItemFragment newItemFragment = this.fragment;
                boolean allGranted = true;
                // Every entry must be granted, so one denial blocks the launch. An empty map
                // leaves allGranted true.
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
                    // Duration 0 is Snackbar.LENGTH_LONG. The action offers a way to the settings
                    // through a click listener in mode 6.
                    Snackbar snackbar = Snackbar.make(newItemFragment.getView(), newItemFragment.getString(R.string.label_no_camera_or_video_permission), 0);
                    snackbar.setAction(newItemFragment.getString(R.string.action_settings), new NewItemClickListener(newItemFragment, 6));
                    snackbar.show();
                    return;
                }
            }
            case 13: {
                // Mode 13 receives a single Boolean instead of a map, which matches a request for
                // one permission.
                Boolean bool = (Boolean) o;
                NewItemFragment newItemFragment2 = this.fragment;
                if (bool.booleanValue()) {
                    Log.e("Permissions", "Permission is granted");
                    newItemFragment2.showMediaChoiceDialog();
                    return;
                } else {
                    Log.e("Permissions", "denied");
                    Snackbar snackbar2 = Snackbar.make(newItemFragment2.getView(), newItemFragment2.getString(R.string.label_no_camera_permission), 0);
                    snackbar2.setAction(newItemFragment2.getString(R.string.action_settings), new NewItemClickListener(newItemFragment2, 13));
                    snackbar2.show();
                    return;
                }
            }
            default: {
                Map map2 = (Map) o;
                NewItemFragment newItemFragment3 = this.fragment;
                // On API 33 and later the grant is read from READ_MEDIA_IMAGES, and earlier from
                // READ_EXTERNAL_STORAGE. Other entries in the map are ignored.
                String str = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                boolean granted = false;
                for (Map.Entry entry : (Set<Map.Entry>) map2.entrySet()) {
                    if (((String) entry.getKey()).equals(str) && ((Boolean) entry.getValue()).booleanValue()) {
                        granted = true;
                    }
                }
                // A grant only logs and launches nothing.
                if (granted) {
                    Log.e("Permissions", "granted");
                    return;
                }
                Log.e("Permissions", "denied");
                Snackbar snackbar3 = Snackbar.make(newItemFragment3.getView(), newItemFragment3.getString(R.string.label_no_storage_permission), 0);
                snackbar3.setAction(newItemFragment3.getString(R.string.action_settings), new NewItemClickListener(newItemFragment3, 14));
                snackbar3.show();
                return;
            }
        }
    }
}
