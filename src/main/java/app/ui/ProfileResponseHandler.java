/*
 * Routes the results of one profile screen into a shared ProfileFragment. One class serves several
 * callback roles: Volley JSON replies and errors, OkHttp upload replies, upload progress, picker
 * results and action-sheet requests. The mode fixed at construction picks the branch each callback
 * takes. Volley replies fill the fragment's lists or profile and then run its finish helpers. A
 * picked image is saved to tempDir/image.jpg and passed to fragment.uploadImage, whose OkHttp
 * reply comes back through onResponse and onFailure. Work arriving on OkHttp threads is posted to
 * the UI thread through ResponseTask, and an isAdded check comes before most UI work.
 */
package app.ui;

import com.android.volley.Response;
import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import app.feed2.ImageLoadCallback;
import model.FeedItem;
import model.GalleryItem;
import model.UserProfile;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import app.tasks.DelayedAction;
import net.rentarex.InputValidator;
import net.rentarex.ProgressListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.common.Adapter;







public final class ProfileResponseHandler implements
    Response.Listener,
    com.android.volley.Response.ErrorListener,
    ImageLoadCallback,
    okhttp3.Callback,
    ProgressListener,
    ActivityResultCallback {

  // 0: profile, 1: friends, 2: gallery, 3: follow, 4: posts, other: blacklist removal
  public final int mode;
  /**
   * Its profile, item lists, loading flag and dialogs are read and written directly by every
   * callback here.
   */
  public final ProfileFragment fragment;

  /**
   * Called on an OkHttp thread when the upload gets no HTTP reply. The loading flag and progress
   * are cleared first. ResponseTask code 0 is posted only while the fragment is attached, because
   * requireActivity throws otherwise.
   */
  @Override
  public void onFailure(okhttp3.Call call, IOException exception) {
    fragment.loading = false;
    fragment.dismissProgress();
    Log.e("ProfileUpload", "failure", exception);
    if (fragment.isAdded()) {
      fragment.requireActivity().runOnUiThread(
          new ResponseTask(ProfileResponseHandler.this, 0));
    }
  }

  /**
   * Here mode only separates the photo upload (0) from the cover upload (any other value). Success
   * posts ResponseTask 1 and then 2. A server-reported error shows a toast and then posts 2. A
   * parse failure posts 3 and then 4. Each exit from the try resets loading and dismisses
   * progress.
   */
  @Override
  public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
    // An OkHttp body can be read only once, so it is kept in a string. A missing body becomes an
    // empty string, which JSONObject rejects, sending control to the catch path.
    String body = response.body() != null ? response.body().string() : "";
    Log.e("ProfileUpload", "http=" + response.code() + " body=" + body);
    try {
      JSONObject o = new JSONObject(body);
      // getBoolean throws when "error" is absent, so a reply without that key is treated as a
      // parse failure.
      if (!o.getBoolean("error")) {
        if (mode != 0) {
          fragment.profile.normalCoverUrl = o.getString("normalCoverUrl");
          App.getInstance().coverUrl = o.getString("normalCoverUrl");
        } else {
          fragment.profile.lowPhotoUrl = o.getString("lowPhotoUrl");
          // When bigPhotoUrl is absent it falls back to lowPhotoUrl. A missing lowPhotoUrl still
          // throws and lands in the catch.
          fragment.profile.bigPhotoUrl = o.optString("bigPhotoUrl", o.getString("lowPhotoUrl"));
          fragment.profile.normalPhotoUrl = o.getString("normalPhotoUrl");
          App.getInstance().photoUrl = o.getString("lowPhotoUrl");
        }
        if (fragment.isAdded()) {
          fragment.requireActivity().runOnUiThread(new ResponseTask(ProfileResponseHandler.this, 1));
        }
      } else {
        if (fragment.isAdded()) {
          // The message prefers error_description, then error_message, then the localized loading
          // error. The toast runs on the UI thread because this callback runs on an OkHttp thread.
          String message = o.optString("error_description", o.optString("error_message", fragment.getString(R.string.error_data_loading)));
          fragment.requireActivity().runOnUiThread(() -> Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show());
        }
      }
    } catch (Throwable parseError) {
      // The catch takes Throwable, so runtime failures in the success branch end up here as well
      // as JSON errors.
      try {
        Log.e("ProfileUpload", "parse error", parseError);
        if (fragment.isAdded()) {
          fragment.requireActivity().runOnUiThread(new ResponseTask(ProfileResponseHandler.this, 3));
        }
      } catch (Throwable uiError) {
        // Reached only if posting task 3 itself failed. Loading is still reset and task 5 posted
        // before the error is rethrown to OkHttp.
        fragment.loading = false;
        fragment.dismissProgress();
        if (fragment.isAdded()) {
          fragment.requireActivity().runOnUiThread(new ResponseTask(ProfileResponseHandler.this, 5));
        }
        throw uiError;
      }
      fragment.loading = false;
      fragment.dismissProgress();
      if (fragment.isAdded()) {
        fragment.requireActivity().runOnUiThread(new ResponseTask(ProfileResponseHandler.this, 4));
      }
      // The return skips the shared tail below, so task 2 is never posted after a parse failure.
      return;
    }
    // Reached after both a success and a server-reported error, so ResponseTask 2 runs in both
    // cases.
    fragment.loading = false;
    fragment.dismissProgress();
    if (fragment.isAdded()) {
      fragment.requireActivity().runOnUiThread(new ResponseTask(ProfileResponseHandler.this, 2));
    }
  }

  /**
   * For modes other than 0, the picker has already written tempDir/image.jpg, so only the result
   * code is checked. Mode 0 copies the returned content Uri into that same file first. Both paths
   * upload with fragment.lastOffset.
   */
  public void onImagePicked(ActivityResult result) {
    if (mode != 0) {
      if (result.getResultCode() == Activity.RESULT_OK) {
        fragment.uploadImage(new File(App.getInstance().tempDir, "image.jpg"), fragment.lastOffset);
      }
      return;
    }
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
      InputValidator inputValidator = new InputValidator(App.getInstance().getApplicationContext());
      inputValidator.copyImage(result.getData().getData(), "image.jpg");
      File f = new File(App.getInstance().tempDir, "image.jpg");
      // A missing or zero-length file means the copy produced nothing, so the upload is skipped
      // and the user sees a toast.
      if (f.exists() && f.length() != 0) {
        fragment.uploadImage(f, fragment.lastOffset);
      } else {
        if (fragment.isAdded()) {
          Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
        }
        Log.e("ProfileUpload", "createImage failed path=" + f.getAbsolutePath());
      }
    }
  }

  /**
   * Handles Volley JSON replies. Modes other than 0 fill a list or update follow or blacklist
   * state, and their finally block runs each mode's finish step even after a JSONException. Mode 0
   * builds the profile and starts the follow-up loads.
   */
  public void handleResponse(JSONObject response) {
    if (mode != 0) {
      if (fragment.isAdded() && fragment.getActivity() != null) {
        try {
          switch (mode) {
            case 1:
              // The list is cleared before the error flag is checked, so an error reply leaves it
              // empty.
              fragment.galleryItems.clear();
              if (!response.getBoolean("error")) {
                if (response.has("items")) {
                  JSONArray array = response.getJSONArray("items");
                  // errorCode holds the number of items received here. With 0 items the loop is
                  // skipped.
                  fragment.errorCode = array.length();
                  if (fragment.errorCode > 0) {
                    for (int i = 0; i < array.length(); i++) {
                      JSONObject obj = (JSONObject) array.get(i);
                      UserProfile friend = new UserProfile(obj);
                      fragment.galleryItems.add(friend);
                    }
                  }
                }
              }
              break;
            case 2:
              fragment.spotlightItems.clear();
              if (!response.getBoolean("error")) {
                if (response.has("items")) {
                  JSONArray array = response.getJSONArray("items");
                  fragment.errorCode = array.length();
                  if (fragment.errorCode > 0) {
                    for (int i = 0; i < array.length(); i++) {
                      JSONObject obj = (JSONObject) array.get(i);
                      GalleryItem galleryItem = new GalleryItem(obj);
                      fragment.spotlightItems.add(galleryItem);
                    }
                  }
                }
              }
              break;
            case 3:
              if (!response.getBoolean("error")) {
                // Following is accepted as either a JSON true or the number 1. For example,
                // {"follow":1} gives optBoolean false but optInt 1, so following is true.
                boolean following = response.optBoolean("follow", false) || response.optInt("follow", 0) == 1;
                fragment.profile.follow = following;
                if (response.has("followersCount")) {
                  // optInt falls back to the current count, so a non-numeric value leaves
                  // followersCount unchanged.
                  fragment.profile.followersCount = response.optInt("followersCount", fragment.profile.followersCount);
                }
                fragment.bindProfile();
                fragment.updateFollowButton();
                fragment.updateCanMessage();
              } else {
                if (fragment.isAdded()) {
                  Toast.makeText(fragment.getActivity(), response.optString("error_description", fragment.getString(R.string.error_data_loading)), Toast.LENGTH_SHORT).show();
                }
              }
              break;
            case 4: {
              // preload true appends to what is already loaded. False means a fresh load, so
              // allItemsList and items are both cleared first. errorCode is reset so an error
              // reply counts as zero posts.
              boolean loadingMore = fragment.preload;
              ArrayList loadedItems = fragment.allItemsList;
              if (!loadingMore) {
                loadedItems.clear();
                fragment.items.clear();
              }
              fragment.errorCode = 0;
              if (!response.getBoolean("error")) {
                // getInt throws when postId is missing, which skips the post parsing and
                // applyFilter and drops to the catch.
                fragment.itemId = response.getInt("postId");
                if (response.has("posts")) {
                  JSONArray array = response.getJSONArray("posts");
                  fragment.errorCode = array.length();
                  if (fragment.errorCode > 0) {
                    for (int i = 0; i < array.length(); i++) {
                      JSONObject obj = (JSONObject) array.get(i);
                      FeedItem feedItem = new FeedItem(obj);
                      feedItem.viewType = 0;
                      loadedItems.add(feedItem);
                    }
                  }
                }
                // Runs only on a successful reply, after all posts have been appended to
                // allItemsList.
                ProfileFragment.applyFilter(fragment);
              }
              break;
            }
            default:
              // The blocked flag is cleared and the toast shown only when the server reports no
              // error. An error reply does nothing visible.
              if (!response.getBoolean("error")) {
                fragment.profile.blocked = false;
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_profile_removed_from_blacklist), Toast.LENGTH_SHORT).show();
              }
              break;
          }
        } catch (JSONException e) {
          // Only the follow mode tells the user about malformed JSON. The other modes just print
          // the stack trace.
          switch (mode) {
            case 3:
              e.printStackTrace();
              if (fragment.isAdded()) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
              }
              break;
            default:
              e.printStackTrace();
              break;
          }
        } finally {
          // Runs after success, after an error reply and after a JSONException. Mode 3 only
          // dismisses progress, while the default mode also clears loading.
          switch (mode) {
            case 1:
              Log.d("Friends", response.toString());
              fragment.finishLoading();
              fragment.updateCounts();
              break;
            case 2:
              Log.d("Gallery", response.toString());
              fragment.finishLoading();
              fragment.updatePhotosCount();
              break;
            case 3:
              fragment.dismissProgress();
              break;
            case 4:
              fragment.finishLoading();
              break;
            default:
              fragment.loading = false;
              fragment.dismissProgress();
              break;
          }
        }
      } else {
        Log.e("ERROR", "ProfileFragment Not Added to Activity");
      }
      return;
    }
    if (fragment.isAdded() && fragment.getActivity() != null) {
      try {
        if (!response.getBoolean("error")) {
          // Profile fields may sit at the top level or under "profile". When nested, the inner
          // object gets "error": false if it lacks one, so it carries the same field the top-level
          // reply has.
          JSONObject profile = response;
          if (response.has("profile") && !response.isNull("profile")) {
            profile = response.getJSONObject("profile");
            if (!profile.has("error")) {
              profile.put("error", false);
            }
          }
          fragment.profile = new UserProfile(profile);
          fragment.updateCanMessage();
          // The wall is requested only when the profile reports at least one post.
          if (fragment.profile.postsCount > 0) {
            fragment.loadWall();
          }
          // A state of 0 shows the full profile. Any other state shows the disabled view instead.
          if (fragment.profile.state == 0) {
            fragment.showContent();
            fragment.bindProfile();
            fragment.updateTitles();
          } else {
            fragment.showDisabled();
          }
        } else {
          if (fragment.isAdded()) {
            fragment.showError();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Log.d("Response GetData", response.toString());
        if (fragment.isAdded()) {
          fragment.showError();
        }
      } finally {
        // These loads run even after showError. If parsing failed before a new profile was
        // assigned, the checks read whatever profile the fragment held before. Both loads need
        // state 0 and a positive count.
        if (fragment.profile != null && fragment.profile.state == 0 && fragment.profile.photosCount > 0) {
          fragment.loadGallery();
        }
        if (fragment.profile != null && fragment.profile.state == 0 && fragment.profile.friendsCount > 0) {
          fragment.loadFriends();
        }
        // loaded is set to true whatever the outcome, including after an error.
        fragment.loaded = true;
      }
    } else {
      Log.e("ERROR", "ProfileFragment Not Added to Activity");
    }
  }

  /**
   * Called for network or HTTP failures of Volley requests. Modes 1 and 2 only log. Mode 3
   * dismisses progress and shows a toast, mode 4 finishes loading, and mode 0 shows the error view
   * and marks the fragment as loaded.
   */
  @Override
  public void onErrorResponse(com.android.volley.VolleyError error) {
    if (mode != 0) {
      if (fragment.isAdded() && fragment.getActivity() != null) {
        switch (mode) {
          case 1:
            Log.e("getFriendsSpotlight", error.toString());
            break;
          case 2:
            Log.e("getGallerySpotlight", error.toString());
            break;
          case 3:
            fragment.dismissProgress();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
            break;
          case 4:
            fragment.finishLoading();
            Log.e("Profile getItems Error", error.toString());
            break;
          default:
            fragment.loading = false;
            fragment.dismissProgress();
            break;
        }
      } else {
        Log.e("ERROR", "ProfileFragment Not Added to Activity");
      }
      return;
    }
    if (fragment.isAdded() && fragment.getActivity() != null) {
      Log.e("Error GetData", error.toString());
      fragment.showError();
      fragment.loaded = true;
    } else {
      Log.e("ERROR", "ProfileFragment Not Added to Activity");
    }
  }

  /**
   * Both switch arms make the same call, and the mode is decided inside handleResponse. The cast
   * assumes the request delivers a JSONObject.
   */
  @Override
  public void onResponse(Object response) {
    switch (mode) {
      case 0:
        handleResponse((JSONObject) response);
        break;
      default:
        handleResponse((JSONObject) response);
        break;
    }
  }

  /**
   * As with onResponse, the mode branching happens inside onImagePicked. The cast assumes an
   * ActivityResult.
   */
  @Override
  public void onActivityResult(Object result) {
    switch (mode) {
      case 0:
        onImagePicked((ActivityResult) result);
        break;
      default:
        onImagePicked((ActivityResult) result);
        break;
    }
  }

  /**
   * sheetId 14 builds the action sheet for fragment.items at position, and 15 opens the repost
   * sheet. Any other id is ignored.
   */
  @Override
  public void onImageLoaded(FeedItem item, int sheetId, int position) {
    switch (sheetId) {
      case 14: {
        BottomSheetBehavior sheetBehavior = fragment.bottomSheet;
        // The BottomSheetBehavior constants 3 and 4 are STATE_EXPANDED and STATE_COLLAPSED. An
        // expanded fragment sheet is collapsed before the dialog opens.
        if (sheetBehavior != null && sheetBehavior.getState() == 3) {
          sheetBehavior.setState(4);
        }
        View view = fragment.getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
        MaterialRippleLayout loginButton = view.findViewById(R.id.login_button);
        MaterialRippleLayout signupButton = view.findViewById(R.id.signup_button);
        loginButton.setVisibility(View.GONE);
        signupButton.setVisibility(View.GONE);
        MaterialRippleLayout editButton = view.findViewById(R.id.edit_button);
        MaterialRippleLayout deleteButton = view.findViewById(R.id.delete_button);
        MaterialRippleLayout shareButton = view.findViewById(R.id.share_button);
        MaterialRippleLayout repostButton = view.findViewById(R.id.repost_button);
        MaterialRippleLayout reportButton = view.findViewById(R.id.report_button);
        MaterialRippleLayout pinButton = view.findViewById(R.id.pin_button);
        TextView pinButtonText = view.findViewById(R.id.pin_button_text);
        MaterialRippleLayout openUrlButton = view.findViewById(R.id.open_url_button);
        MaterialRippleLayout copyUrlButton = view.findViewById(R.id.copy_url_button);
        // When showUrlActions is false, both URL rows are hidden for every post.
        if (!Adapter.showUrlActions) {
          openUrlButton.setVisibility(View.GONE);
          copyUrlButton.setVisibility(View.GONE);
        }
        FeedItem feedItem = (FeedItem) fragment.items.get(position);
        long fromUserId = feedItem.fromUserId;
        long accountId = App.getInstance().accountId;
        // Edit starts hidden. The author sees it only when editLock is 0, and also sees delete but
        // not repost or report. Other users lose delete and pin and get repost and report. Pin
        // visibility for the author's own posts is left as the layout sets it.
        editButton.setVisibility(View.GONE);
        if (fromUserId == accountId) {
          if (feedItem.editLock == 0) {
            editButton.setVisibility(View.VISIBLE);
          }
          deleteButton.setVisibility(View.VISIBLE);
          repostButton.setVisibility(View.GONE);
          reportButton.setVisibility(View.GONE);
        } else {
          deleteButton.setVisibility(View.GONE);
          pinButton.setVisibility(View.GONE);
          repostButton.setVisibility(View.VISIBLE);
          reportButton.setVisibility(View.VISIBLE);
        }
        // The label reads pin when pinned is 0 and unpin for any other value.
        pinButtonText.setText(fragment.getString(feedItem.pinned == 0 ? R.string.action_pin : R.string.action_unpin));
        // The numeric codes passed to each listener select which action it performs when tapped.
        editButton.setOnClickListener(new FeedItemClickListener(position, fragment, 3, feedItem));
        deleteButton.setOnClickListener(new ProfileItemClickListener(fragment, position, 0));
        shareButton.setOnClickListener(new ProfileItemClickListener(fragment, position, 1));
        repostButton.setOnClickListener(new ProfileItemClickListener(fragment, position, 2));
        reportButton.setOnClickListener(new ProfileItemClickListener(fragment, position, 3));
        copyUrlButton.setOnClickListener(new ProfileUrlClickListener(fragment, feedItem, 0));
        openUrlButton.setOnClickListener(new ProfileUrlClickListener(fragment, feedItem, 1));
        // Each open replaces fragment.sheetDialog. The dismiss listener is attached after
        // show().
        fragment.sheetDialog = new BottomSheetDialog(fragment.getActivity());
        fragment.sheetDialog.setContentView(view);
        fragment.sheetDialog.getWindow().addFlags(67108864);
        fragment.sheetDialog.show();
        ProfileFragment.setFullScreen(fragment.sheetDialog);
        fragment.sheetDialog.setOnDismissListener(new DialogDismissListener(fragment, 2));
        break;
      }
      case 15:
        fragment.showRepostSheet(position);
        break;
    }
  }

  /**
   * When bytesWritten reaches totalSize, the bar is set to 100 and the method returns. Otherwise
   * the percentage is computed only for a positive totalSize, which avoids dividing by zero.
   */
  public void onProgress(long bytesWritten, long totalSize) {
    if (bytesWritten >= totalSize) {
      if (fragment.isAdded() && fragment.getActivity() != null
          && fragment.progressDialog != null) {
        // Progress may be reported off the UI thread, so the dialog update is posted to it.
        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(100));
      }
      return;
    }
    if (totalSize > 0) {
      // The ratio is computed in double and truncated. For example, 512 of 2048 bytes gives 25,
      // and 1023 of 1024 gives 99.9, which becomes 99.
      int progress = (int) ((double) bytesWritten / (double) totalSize * 100);
      if (fragment.isAdded() && fragment.getActivity() != null
          && fragment.progressDialog != null) {
        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
      }
      if (progress >= 100 && fragment.isAdded() && fragment.getActivity() != null
          && fragment.progressDialog != null) {
        fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      }
      Log.e("uploadProgress called", progress + " ");
    }
  }

  /**
   * The mode stays fixed for the handler's lifetime, so each kind of request needs its own
   * instance.
   */
  public ProfileResponseHandler(ProfileFragment fragment, int handlerMode) {
    mode = handlerMode;
    this.fragment = fragment;
  }
}
