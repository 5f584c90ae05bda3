/*
 * Composes one feed item (a new post, an edit, a reply, a repost or a multi-post thread) and sends
 * it to the backend. onCreate reads the launching intent, onCreateView wires the views and
 * activity-result launchers, and submitPost starts sending: a reply goes out as a single request,
 * while other posts pass through uploadImages, which uploads attachments that still lack a URL one
 * at a time, and then submitItem, which sends either an edit or a create request. Upload progress,
 * transcoding, permission results and server responses arrive in helper listener objects that call
 * back into this fragment's public fields and methods, so item, attachments and the loading,
 * uploading and compressing flags are shared state. finishWithItem and finishWithPost end the flow
 * by setting a result intent and finishing the activity.
 */
package ir.tallarel.network;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.feed2.MediaListAdapter;
import app.feed2.SuggestionAdapter;

import app.common.Adapter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.source.FilePathDataSource;

import ir.tallarel.network.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import model.FeedItem;
import model.MediaItem2;


import ui.ClickActionListener;
import app.ui.CreatePostRequest;
import app.ui.NewItemCallback;
import app.ui.FocusVisibilityListener;
import app.ui.NewItemCallbacks;
import app.ui.NewItemClickListener;
import app.ui.NewPostRequest;
import app.ui.PhotoPickerDialogListener;
import ui.PopupDismissListener;
import app.ui.PostRequest;
import ui.ResponseSuccessListener;
import ui.ToggleClickListener;
import app.ui.TranscodeListener;
import app.ui.ProgressInterceptor;
import ui.ViewClickListener;

import com.android.volley.DefaultRetryPolicy;

import watcher.PostTextWatcher;


/**
 * Composer screen for new posts, edits of an existing item (item.id != 0), replies (replyToItemId
 * > 0), reposts (item.rePostId != 0) and multi-post threads. All network results come back through
 * the listener objects built with this fragment and a selector number.
 */
public class NewItemFragment extends Fragment implements Adapter {

    /**
     * Shared busy flags. showProgressDialog checks uploading before compressing to pick the dialog
     * message. All three are saved in onSaveInstanceState and restored in onCreateView, and
     * loading reopens the dialog after the view is rebuilt.
     */
    public Boolean loading = false, uploading = false, compressing = false;
    /**
     * Created in onCreate and created again in onCreateView, so it belongs to the current
     * activity. Each upload resets it to horizontal style, 0 of 100, before showing it.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned only in onRequestPermissionsResult, after fine location is granted and the GPS
     * provider is enabled.
     */
    public FusedLocationProviderClient locationClient;
    public Location lastLocation;

    /**
     * Main text box. Its trimmed text becomes item.post on submit, and a LengthFilter caps it at
     * 1000 characters.
     */
    public EmojiconEditText postEdit;
    public String pendingCaption = "";

    public EmojiconsPopup emojiPopup;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wraps the same list object held in attachments, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public MediaListAdapter attachmentsAdapter;
    /**
     * Attachments in display order. Type 0 is an image and any other type is a video. An entry
     * whose getUrl() is empty has not been uploaded yet, and uploadImages skips entries that
     * already have a URL.
     */
    public ArrayList<MediaItem2> attachments;
    /**
     * The item being composed. A nonzero id means an edit, and a nonzero rePostId means a repost.
     * submitItem rebuilds its media fields from attachments before every request.
     */
    public FeedItem item;
    public ImageView accessModeImage;
    public ImageView feelingImage;
    public TextView accessModeLabel;
    public LinearLayout accessModeLayout;
    public LinearLayout imagesLayout;
    public LinearLayout repostLayout;
    public RecyclerView mediaRecycler;
    public CircularImageView myProfileImage;
    public ViewGroup pollLayout;
    /**
     * Poll inputs. putPollParams needs the question and the first two options; the third and
     * fourth are optional.
     */
    public EditText pollQuestionEdit, pollOption1Edit, pollOption2Edit, pollOption3Edit, pollOption4Edit;
    /**
     * Gate checked first by putPollParams. While it is false, no poll keys are added to a request.
     */
    public boolean pollEnabled = false;

    public CircularImageView repostAuthorPhoto;
    public TextView repostAuthorName;
    public TextView repostText;
    public View bottomSheet;
    public TextView locationLabel;
    public LinearLayout locationLayout;
    public String draftText = "";
    /**
     * Each launcher is registered in onCreateView with a NewItemCallbacks selector number, and
     * that number chooses the code that handles its result.
     */
    public ActivityResultLauncher imagePickerLauncher;
    public ActivityResultLauncher videoPickerLauncher;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher locationPermissionLauncher;
    public ActivityResultLauncher storagePermissionsLauncher;
    public ActivityResultLauncher cameraLauncher;

    public final ArrayList hashtags = new ArrayList<>();
    /**
     * Reply audience shown on replyScopeLabel: 1 shows the followed-accounts text, 2 the
     * mentioned-only text, and any other value (0 by default) the everyone text.
     */
    public int replyScope = 0;
    public long groupId = 0;
    public int position = 0;
    /**
     * Read from the intent. A value above 0 switches submitPost to the single reply request and
     * hides the add-thread button.
     */
    public long replyToItemId = 0;
    public String replyToUsername = "";
    public LinearLayout threadSegmentsLayout;
    /**
     * Edit boxes of extra thread posts. submitPost copies their non-blank trimmed text into
     * threadSegmentTexts, which uploadThreadSegment reads by index and clears once every segment
     * is sent.
     */
    public final ArrayList<EditText> threadSegmentEdits = new ArrayList<>();
    public final ArrayList<String> threadSegmentTexts = new ArrayList<>();
    public long threadIndex = 0;
    public TextView replyScopeLabel;

    public RecyclerView suggestionsRecycler;
    public SuggestionAdapter suggestionsAdapter;

    public View placeholderView;
    /**
     * Request code checked in onActivityResult for the feeling result. onActivityResult also
     * accepts code 77, which reloads account info.
     */
    private static final int REQUEST_CODE_NEW = 1;
    private static final int REQUEST_CODE_REQUEST_LOCATION_PERMISSION = 3;
    public static final int DEFAULT_VALUE = 0;

    // Adds the poll question and its options to the request parameters when a poll is filled in.
    public static void putPollParams(NewItemFragment fragment, HashMap<String, String> map) {
        // Returns without touching the map unless the poll is on, the question and first two
        // option boxes exist, and all three are non-empty after trimming.
        if (!fragment.pollEnabled)
            return;
        EditText questionEdit = fragment.pollQuestionEdit;
        if (questionEdit == null || fragment.pollOption1Edit == null || fragment.pollOption2Edit == null)
            return;

        String question = questionEdit.getText().toString().trim();
        String option1 = fragment.pollOption1Edit.getText().toString().trim();
        String option2 = fragment.pollOption2Edit.getText().toString().trim();
        if (question.isEmpty() || option1.isEmpty() || option2.isEmpty())
            return;

        // Options 3 and 4 are added only when non-blank, each on its own check. For example, the
        // question "Lunch?" with options "Pizza", "Soup", "" and "Salad" yields poll=1,
        // pollQuestion, g1, g2 and g4, with no g3.
        map.put("poll", "1");
        map.put("pollQuestion", question);
        map.put("g1", option1);
        map.put("g2", option2);
        EditText option3Edit = fragment.pollOption3Edit;
        if (option3Edit != null) {
            String option3 = option3Edit.getText().toString().trim();
            if (!option3.isEmpty())
                map.put("g3", option3);
        }
        EditText option4Edit = fragment.pollOption4Edit;
        if (option4Edit != null) {
            String option4 = option4Edit.getText().toString().trim();
            if (!option4.isEmpty())
                map.put("g4", option4);
        }
    }

    // Counts the attachments of the given media type.
    public static int countMediaOfType(NewItemFragment fragment, int type) {
        // Example: attachment types [0, 1, 0] with type 0 give 2. An empty list gives 0.
        int count = 0;
        if (fragment.attachments.size() > 0) {
            for (int i = 0; i < fragment.attachments.size(); i++) {
                if (fragment.attachments.get(i).type == type)
                    count++;
            }
        }
        return count;
    }

    // Posts the thread segments one after another, each as a reply to the previous post.
    public static void uploadThreadSegment(int index, long replyId, final NewItemFragment fragment) {
        // Past the last segment, the shared list is cleared and the screen finishes with the
        // item's own text, not a server response. With two segments, index 2 ends the chain.
        if (index >= fragment.threadSegmentTexts.size()) {
            fragment.threadSegmentTexts.clear();
            fragment.finishWithPost(fragment.item.getText());
            return;
        }

        String text = fragment.threadSegmentTexts.get(index);
        // Sends one segment per call as a new post replying to replyId. The success listener is
        // built with this index, replyId and the fragment, so the following step starts from that
        // listener, and failures go to NewItemCallbacks selector 3.
        CreatePostRequest request = new CreatePostRequest(
                new ResponseSuccessListener(index, replyId, fragment),
                new NewItemCallbacks(fragment, 3), text, replyId);
        // With a maximum of 0 retries, Volley does not resend a post after a slow response, which
        // could otherwise create a duplicate post.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        App.getInstance().addToRequestQueue(request);
    }

    public static void requestStoragePermissions(NewItemFragment fragment) {
        // From Android 13 (TIRAMISU), media reads need the per-type media permissions. Older
        // releases ask for external storage read and write. Both results go to the launcher's
        // selector 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.storagePermissionsLauncher.launch(new String[]{"android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"});
        } else {
            fragment.storagePermissionsLauncher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    public NewItemFragment() {
    }

    public final void loadAccountInfo() {
        // Replaces a null fullname or photoUrl on the App singleton itself with "", so later
        // length checks on those values do not hit null.
        App app = App.getInstance();
        if (app.fullname == null)
            app.fullname = "";
        item.fromUserFullname = app.fullname;
        app = App.getInstance();
        if (app.photoUrl == null)
            app.photoUrl = "";
        item.fromUserPhotoUrl = app.photoUrl;
        // The account id and access token are copied onto the item along with the name and photo,
        // and then the location label is refreshed from the item.
        item.accountId = App.getInstance().accountId;
        item.accessToken = App.getInstance().accessToken;
        updateLocationLabel();
    }

    public final void showProgressDialog() {
        // Builds the dialog lazily if needed. The uploading message wins over compressing. When
        // neither flag is set, the message and style stay as they were.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
        }
        if (uploading) {
            progressDialog.setMessage(getString(R.string.msg_uploading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else if (compressing) {
            progressDialog.setMessage(getString(R.string.msg_compressing_video));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // A null number format hides the "n/max" counter. Progress restarts at 0 on a 0 to 100
        // scale every time the dialog is shown.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        // Calling show only when hidden lets repeated calls just reset the progress without
        // stacking windows.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 77 reloads account info and returns early. The feeling result uses
        // REQUEST_CODE_NEW, and a missing "feeling" extra becomes 0, which means no feeling.
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            loadAccountInfo();
            return;
        }
        if (requestCode == REQUEST_CODE_NEW && resultCode == Activity.RESULT_OK) {
            item.feeling = data.getIntExtra("feeling", 0);
            loadFeelingImage();
        }

    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields across configuration changes. That is why
        // onCreateView creates the dialog again for the new activity.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        Intent activityIntent = getActivity().getIntent();

        // Missing extras fall back to 0, and missing strings fall back to "", so later length
        // checks never meet null.
        groupId = activityIntent.getLongExtra("groupId", 0);
        position = activityIntent.getIntExtra("position", 0);
        replyToItemId = activityIntent.getLongExtra("replyToItemId", 0);

        replyToUsername = activityIntent.getStringExtra("replyToUsername");
        if (replyToUsername == null)
            replyToUsername = "";

        activityIntent.getStringExtra("replyToFullname");

        draftText = activityIntent.getStringExtra("draftText");
        if (draftText == null)
            draftText = "";

        FeedItem repost = new FeedItem();

        // An item passed in the intent supplies the content to edit. A nonzero groupId on that
        // item overrides the intent's groupId.
        if (activityIntent.getExtras() != null) {
            item = activityIntent.getExtras().getParcelable("item");
            if (item == null)
                item = new FeedItem();
            if (item.groupId != 0)
                groupId = item.groupId;
            repost = (FeedItem) activityIntent.getExtras().getParcelable("repost");
            if (repost == null)
                repost = new FeedItem();
        } else {
            item = new FeedItem();
        }

        // When the chosen post is itself a repost, its stored original is copied instead, so the
        // new post points at the first original. For example, reposting post 42, which reposts 7,
        // sets rePostId to 7 and takes the text, author and image that 42 keeps for 7.
        if (repost.id != 0) {
            if (repost.rePostId == 0) {
                item.rePostId = repost.id;
                item.repostText = repost.getText();
                item.repostAuthorName = repost.fromUserFullname;
                item.repostAuthorPhoto = repost.getFromUserPhotoUrl();
                item.setBody(repost.getPhotoUrl());

            } else {
                item.rePostId = repost.rePostId;
                item.repostText = repost.repostText;
                item.repostAuthorName = repost.repostAuthorName;
                item.repostAuthorPhoto = repost.repostAuthorPhoto;
                item.setBody(repost.repostImageUrl);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_item, container, false);
        postEdit = rootView.findViewById(R.id.postEdit);

        myProfileImage = rootView.findViewById(R.id.me_profile);
        bottomSheet = rootView.findViewById(R.id.bottom_sheet);

        // Saved state replaces the item built in onCreate. The list key matches the one written in
        // onSaveInstanceState, and the adapter wraps the restored list.
        if (savedInstanceState != null) {
            item = savedInstanceState.getParcelable("item");
            loading = savedInstanceState.getBoolean("loading");
            uploading = savedInstanceState.getBoolean("uploading");
            compressing = savedInstanceState.getBoolean("compressing");
            attachments = savedInstanceState.getParcelableArrayList("State Adapter Data");
            attachmentsAdapter = new MediaListAdapter(getActivity(), attachments);
        } else {
            loading = false;
            uploading = false;
            compressing = false;
            attachments = new ArrayList<>();
            attachmentsAdapter = new MediaListAdapter(getActivity(), attachments);
        }

        // Every launcher sends its result to NewItemCallbacks with its own selector. The
        // activity-result selectors are 3, 5, 8 and 9, and the permission selectors are 12, 13 and
        // 14.
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new NewItemCallbacks(this, 12));

        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new NewItemCallbacks(this, 3));

        galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new NewItemCallbacks(this, 5));

        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new NewItemCallbacks(this, 13));

        storagePermissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new NewItemCallbacks(this, 14));

        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new NewItemCallbacks(this, 8));

        videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new NewItemCallbacks(this, 9));

        // The emoji popup is anchored on the root view and needs the text box. Its click,
        // keyboard, backspace and dismiss events each go to their own callback selector.
        if (postEdit != null) {
            emojiPopup = new EmojiconsPopup(rootView, getActivity());
            emojiPopup.setSizeForSoftKeyboard();
            emojiPopup.setOnEmojiconClickedListener(new NewItemCallbacks(this, 10));
            emojiPopup.setOnSoftKeyboardOpenCloseListener(new NewItemCallbacks(this, 11));
        }
        if (emojiPopup != null) {
            emojiPopup.setOnDismissListener(new PopupDismissListener(this, 2));
            emojiPopup.setOnEmojiconBackspaceClickedListener(new NewItemCallbacks(this, 0));
        }

        // The retained instance still holds the dialog of the first activity, so it is rebuilt
        // for the current one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // If a send was in progress before the view was rebuilt, the progress dialog appears again
        // straight away.
        if (loading)
            showProgressDialog();

        ImageView addImageButton = rootView.findViewById(R.id.add_image_button);
        ImageView addVideoButton = rootView.findViewById(R.id.add_video_button);
        ImageView addGifButton = rootView.findViewById(R.id.add_gif_button);
        View composePostButton = rootView.findViewById(R.id.compose_post_button);
        pollLayout = rootView.findViewById(R.id.poll_post);

        ImageView addPollButton = rootView.findViewById(R.id.add_poll_button);
        if (addPollButton != null)
            addPollButton.setOnClickListener(new NewItemClickListener(this, 11));

        if (composePostButton != null)
            composePostButton.setOnClickListener(new NewItemClickListener(this, 0));

        // The GIF and camera buttons get ViewClickListener objects built around the video and
        // image buttons, not NewItemClickListener selectors.
        if (addGifButton != null && addVideoButton != null)
            addGifButton.setOnClickListener(new ViewClickListener(addVideoButton, 0));

        ImageView addLocationButton = rootView.findViewById(R.id.add_location_button);
        ImageView composeCamera = rootView.findViewById(R.id.compose_camera);
        if (composeCamera != null && addImageButton != null)
            composeCamera.setOnClickListener(new ViewClickListener(addImageButton, 1));

        if (addImageButton != null) {
            addImageButton.setOnClickListener(new NewItemClickListener(this, 1));
        }

        if (addVideoButton != null) {
            addVideoButton.setOnClickListener(new NewItemClickListener(this, 2));
        }

        if (addLocationButton != null) {
            addLocationButton.setOnClickListener(new NewItemClickListener(this, 3));
        }

        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet);
        }

        if (myProfileImage == null)
            myProfileImage = rootView.findViewById(R.id.me_profile);

        repostLayout = rootView.findViewById(R.id.repost_layout);

        LinearLayout repostDelete = rootView.findViewById(R.id.repost_delete);
        if (repostDelete != null)
            repostDelete.setOnClickListener(new NewItemClickListener(this, 4));

        repostAuthorPhoto = rootView.findViewById(R.id.repost_author_photo_image);
        repostAuthorName = rootView.findViewById(R.id.repost_author_fullname_label);
        repostText = rootView.findViewById(R.id.repost_text);

        Button repostView = rootView.findViewById(R.id.repost_view);
        if (repostView != null)
            repostView.setOnClickListener(new NewItemClickListener(this, 5));

        imagesLayout = rootView.findViewById(R.id.images_layout);

        mediaRecycler = rootView.findViewById(R.id.recycler_view);
        if (mediaRecycler != null) {
            mediaRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                    RecyclerView.HORIZONTAL, false));

            mediaRecycler.setAdapter(attachmentsAdapter);

        }

        // Attachment list events reach the fragment through NewItemCallbacks selector 1. The
        // adapter exists in both restore branches, so this assignment never sees null.
        attachmentsAdapter.callbacks = new NewItemCallbacks(this, 1);

        accessModeImage = rootView.findViewById(R.id.access_mode_image);
        feelingImage = rootView.findViewById(R.id.feeling_image);
        accessModeLabel = rootView.findViewById(R.id.access_mode_label);
        accessModeLayout = rootView.findViewById(R.id.access_mode_layout);
        if (accessModeLayout != null) {
            accessModeLayout.setVisibility(View.GONE);
        }

        threadSegmentsLayout = rootView.findViewById(R.id.thread_segments);
        View addThreadPost = rootView.findViewById(R.id.add_thread_post);
        // Replies cannot start a thread, so the add-thread button is hidden whenever replyToItemId
        // is above 0.
        if (replyToItemId > 0 && addThreadPost != null) {
            addThreadPost.setVisibility(View.GONE);
        } else if (addThreadPost != null) {
            addThreadPost.setOnClickListener(new ClickActionListener(this, 0));
        }

        if (accessModeLayout != null)
            accessModeLayout.setOnClickListener(new NewItemClickListener(this, 7));

        ImageView locationImage = rootView.findViewById(R.id.location_image);
        locationLabel = rootView.findViewById(R.id.location_label);
        locationLayout = rootView.findViewById(R.id.location_layout);

        if (locationLayout != null)
            locationLayout.setOnClickListener(new NewItemClickListener(this, 8));

        if (postEdit == null) {
            postEdit = rootView.findViewById(R.id.postEdit);
        }

        if (postEdit != null) {
            // Draft text from the intent takes priority. For example, editing an item whose text
            // is "hi" with an empty draft shows "hi".
            postEdit.setText(draftText.length() > 0 ? draftText : item.getText());
            // The reply hint and the "Reply" label on the post button need both a reply target id
            // and a username.
            if (replyToItemId > 0 && replyToUsername.length() > 0) {
                postEdit.setHint("Replying to @" + replyToUsername);
                View topPostButton = rootView.findViewById(R.id.compose_post_button);
                if (topPostButton instanceof android.widget.TextView) {
                    ((android.widget.TextView) topPostButton).setText("Reply");
                }
            }
            View composeClose = rootView.findViewById(R.id.compose_close);
            if (composeClose != null) {
                composeClose.setOnClickListener(new NewItemClickListener(this, 9));
            }
            postEdit.setOnFocusChangeListener(new FocusVisibilityListener(this, 1));
            if (postEdit != null) {
                // setFilters replaces the whole filter array, so the 1000-character limit is the
                // box's only filter.
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(1000);
                postEdit.setFilters(filters);
            }

            suggestionsRecycler = rootView.findViewById(R.id.compose_suggestions);
            replyScopeLabel = rootView.findViewById(R.id.compose_reply_scope);
            if (suggestionsRecycler != null) {
                suggestionsAdapter = new SuggestionAdapter(getActivity(), new ToggleClickListener(this, 3));
                suggestionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                suggestionsRecycler.setAdapter(suggestionsAdapter);
                suggestionsRecycler.setVisibility(View.GONE);
            }
            if (replyScopeLabel != null) {
                replyScopeLabel.setOnClickListener(new ClickActionListener(this, 1));
                if (replyScopeLabel != null)
                    replyScopeLabel.setText(replyScope == 1 ? "Accounts you follow"
                            : replyScope == 2 ? "Only mentioned accounts" : "Everyone can reply");
            }

            // Loading Hashtags
            NewPostRequest hashtagRequest = new NewPostRequest(this,
                    "https://app.example/api/v2/method/hashtags.get", new NewItemCallbacks(this, 12),
                    error -> Log.e("hashtags.get", String.valueOf(error)),
                    3);
            App.getInstance().addToRequestQueue(hashtagRequest);

            // The watcher is added after setText, so filling in the initial draft does not trigger
            // it.
            postEdit.addTextChangedListener(new PostTextWatcher(this, 3));
            NewItemCallbacks imeCallbacks = new NewItemCallbacks(this, 2);
            postEdit.setOnEditTextImeBackListener(imeCallbacks);

        }

        // The title shows edit or new depending on item.id.
        updateTitle();
        if (isAdded() && myProfileImage != null) {
            // The profile photo loads through Volley's ImageLoader, with the default photo shown
            // while loading and on error. An empty URL shows the default photo directly.
            if (App.getInstance().getPhotoUrl() != null && App.getInstance().getPhotoUrl().length() > 0) {
                App.getInstance().getImageLoader().get(App.getInstance().getPhotoUrl(),
                        com.android.volley.toolbox.ImageLoader.getImageListener(myProfileImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));

            } else
                myProfileImage.setImageResource(R.drawable.profile_default_photo);
        }
        if (accessModeLayout != null && accessModeLabel != null && accessModeImage != null) {
            accessModeLayout.setVisibility(View.GONE);
        }

        // These refreshes run after every view is looked up. updateRepostView and
        // updateAttachments use repostLayout and imagesLayout without null checks, so the layout
        // must contain both.
        updateLocationLabel();
        loadFeelingImage();
        updateAttachments();
        updateRepostView();

        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code 3 is handled. Other codes pass through to super only.
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted
                    LocationManager manager = (LocationManager) getActivity()
                            .getSystemService(Context.LOCATION_SERVICE);
                    // The last known location is requested only with the GPS provider enabled and
                    // fine location granted. The result goes to selector 4.
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
                            locationClient.getLastLocation()
                                    .addOnCompleteListener(getActivity(), new NewItemCallbacks(this, 4));
                        }
                    }
                    // Runs after any grant, whatever the GPS state, so the label and account
                    // fields are refreshed either way.
                    loadAccountInfo();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The snackbar appears when no rationale is due for either coarse or fine
                    // location, which covers a permanent denial. A duration of 0 is
                    // Snackbar.LENGTH_LONG, and the action is handled by selector 10.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) || !ActivityCompat
                                    .shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(getView(),
                                getString(R.string.label_no_location_permission), 0);
                        snackbar.setAction(getString(R.string.action_settings),
                                new NewItemClickListener(this, 10));

                        snackbar.show();
                    }
                }
                break;
            }
        }
    }

    public final void submitPost() {
        // Does nothing once the fragment is detached or if the text box was not found.
        if (!isAdded() || getActivity() == null)
            return;
        if (postEdit == null)
            return;

        if (emojiPopup != null)
            emojiPopup.dismiss();

        // The trimmed text is stored on the item, and the checks below read it back through
        // item.getText().
        item.post = postEdit.getText().toString().trim();

        // If Reply to item then send post API request
        if (replyToItemId > 0) {
            // The reply path needs text and returns before thread segments or attachments are
            // looked at. It sends a single request with selector 0 for both outcomes.
            if (item.getText().length() == 0) {
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_item),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            loading = true;
            showProgressDialog();
            String url = "https://app.example/api/v2/method/items.new";
            PostRequest request = new PostRequest(this, url,
                    new NewItemCallbacks(this, 0), new NewItemCallbacks(this, 0),
                    item.getText(), 0);
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            App.getInstance().addToRequestQueue(request);
            return;
        }

        // Rebuilt on every submit, dropping blank boxes. For example, boxes "a", "  " and "b" give
        // ["a", "b"].
        threadSegmentTexts.clear();
        for (EditText editText : threadSegmentEdits) {
            String segment = editText.getText() == null ? "" : editText.getText().toString().trim();
            if (segment.length() > 0)
                threadSegmentTexts.add(segment);
        }

        // Nothing is sent when there are no attachments, no repost and no text. Poll fields and
        // thread segments alone do not count as content.
        if (attachments.size() == 0 && item.rePostId == 0 && item.getText().length() == 0) {
            Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_item),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Set before any upload so that a view rebuilt mid-send shows the dialog again.
        loading = true;

        // Attachments are uploaded first. uploadImages calls submitItem itself once nothing is
        // left to upload.
        if (attachments.size() != 0) {
            uploadImages(0);
        } else {
            submitItem();
        }
    }

    public final void submitItem() {

        // The media fields are cleared first so that repeated calls cannot add the same attachment
        // twice.
        item.images.clear();
        item.imgUrl = "";
        item.videoImgUrl = "";
        item.videoUrl = "";
        item.imageCount = 0;

        if (attachments.size() != 0) {
            for (int i = 0; i < attachments.size(); i++) {
                // The first image, found while getPhotoUrl() is empty, goes to imgUrl. Each later
                // image goes to images and raises imageCount.
                if (attachments.get(i).type == 0) {
                    if (item.getPhotoUrl().length() == 0) {
                        item.imgUrl = attachments.get(i).getUrl();
                    } else {
                        item.images.add(attachments.get(i));
                        item.imageCount++;
                    }
                } else {
                    // For video entries, a null cover URL becomes "". When there are several
                    // videos, the last one's URLs are the ones kept.
                    MediaItem2 media = attachments.get(i);
                    if (media.imageUrl == null)
                        media.imageUrl = "";
                    item.videoImgUrl = media.imageUrl;
                    item.videoUrl = attachments.get(i).getUrl();
                }
            }
        }

        // A nonzero id sends the edit request with selector 1. Otherwise the create request goes
        // out with selector 2. The last argument is 0 for edit and 1 for create.
        if (item.id != 0) {
            String url = "https://app.example/api/v2/method/items.edit";
            NewPostRequest request = new NewPostRequest(this, url,
                    new NewItemCallbacks(this, 1), new NewItemCallbacks(this, 1),
                    0);
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            App.getInstance().addToRequestQueue(request);
        } else {
            String url = "https://app.example/api/v2/method/items.new";
            NewPostRequest request = new NewPostRequest(
                    this, url, new NewItemCallbacks(this, 2),
                    new NewItemCallbacks(this, 2), 1);
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            App.getInstance().addToRequestQueue(request);
        }

    }

    public final void showMediaChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog hands the tapped row index to PhotoPickerDialogListener selector 2, so the
        // add order makes gallery 0 and camera 1.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1);
        arrayAdapter.add(getText(R.string.action_gallery).toString());
        arrayAdapter.add(getText(R.string.action_camera).toString());

        builder.setTitle(getText(R.string.dlg_choice_image_title));
        builder.setAdapter(arrayAdapter,
                new PhotoPickerDialogListener(this, 2));

        builder.setNegativeButton(getText(R.string.action_cancel),
                new PhotoPickerDialogListener(this, 3));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public final void uploadImages(int position) {
        File mediaFile = null;
        Log.e("uploadImages", "uploadImages:" + Integer.toString(position));
        boolean isImageEmpty = false;

        // An empty list, or a position past the end, goes straight to the item request.
        if (attachments.size() <= 0 || position >= attachments.size()) {
            submitItem();
            return;
        }

        // When every attachment already has a URL, for example media kept from an edited item, no
        // upload is needed.
        for (int i = 0; i < attachments.size(); i++)
            if (attachments.get(i).getUrl().length() == 0)
                isImageEmpty = true;

        if (!isImageEmpty) {
            submitItem();
        } else
            for (int i = position; i < attachments.size(); i++) {

                // Scans from position for the first entry without a URL. At most one upload or
                // transcode is started per call.
                if (attachments.get(i).getUrl().length() != 0)
                    continue;

                // Images are read from path, and videos from videoPath.
                if (attachments.get(i).type == 0) {
                    mediaFile = new File(attachments.get(i).path);
                } else {
                    mediaFile = new File(attachments.get(i).videoPath);
                }

                if (attachments.get(i).type == 0) {
                    // uploading is set before showProgressDialog so the dialog shows the upload
                    // message.
                    uploading = loading = true;

                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    showProgressDialog();

                    // Image upload progress goes to selector 6, and video progress goes to
                    // selector 7.
                    ProgressInterceptor interceptor = new ProgressInterceptor(
                            new NewItemCallbacks(
                                    this, 6), 0);

                    // A new client is built for each upload with the progress interceptor on the
                    // network layer, where it sees the request body being written. The image
                    // client keeps OkHttp's 10-second default timeouts.
                    OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
                    clientBuilder.addNetworkInterceptor(interceptor);
                    OkHttpClient client = clientBuilder.build();

                    File file = new File(mediaFile.getPath());

                    // The MIME type comes from the lowercased file extension.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String mine = mime.getMimeTypeFromExtension(extension.toLowerCase());
                    try {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        // The file is sent as the "uploaded_file" form part, alongside the account
                        // id and access token fields.
                        builder.addFormDataPart("uploaded_file", file.getName(), RequestBody.create(file, MediaType.parse(mine)));

                        builder.addFormDataPart("accountId",
                                Long.toString(App.getInstance().accountId));
                        builder.addFormDataPart("accessToken",
                                App.getInstance().accessToken);

                        MultipartBody requestBody = builder.build();

                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(App.backendUrl("https://app.example/api/v2/method/items.uploadImg"));
                        requestBuilder.addHeader("Accept", "application/json;");
                        requestBuilder.post(requestBody);
                        Request request = requestBuilder.build();
                        // The index of the entry being uploaded is passed to the response callback
                        // along with the request.
                        final int cPosition = i;
                        client.newCall(request).enqueue(new NewItemCallback(this, request,
                                cPosition, 0));
                    } catch (Exception e) {
                        // If the request cannot be built, every flag is cleared and the dialog
                        // closed, and the user sees a load error. Nothing is submitted.
                        uploading = loading = compressing = false;
                        dismissProgressDialog();
                        Log.e("uploadImages", "Unable to build upload request", e);
                        if (isAdded())
                            Toast.makeText(getActivity(), getText(R.string.error_data_loading),
                                    Toast.LENGTH_SHORT).show();

                        return;
                    }
                    // Stops after starting one upload, so uploads never run in parallel.
                    break;
                } else {

                    File file = new File(mediaFile.getPath());
                    // Fixed cover file name in the app's temp folder. uploadVideo sends it as the
                    // "uploaded_file" part.
                    File coverFile = new File(App.getInstance().tempDir,
                            "mp4_thumbnail.jpg");
                    // Larger videos are transcoded before they are uploaded.
                    if (file.length() <= 21457280L) {
                        uploadVideo(i, file, coverFile);
                        return;
                    }

                    // Files above that size are transcoded into a fixed output file.
                    // TranscodeListener receives the source, the output and the index.
                    File destFile = new File(App.getInstance().tempDir,
                            "dest_video.mp4");

                    // compressing makes showProgressDialog show the compressing message.
                    compressing = loading = true;

                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    showProgressDialog();

                    TranscoderOptions.Builder transcoder = Transcoder.into(destFile.getPath());
                    FilePathDataSource source = new FilePathDataSource(file.getPath());
                    transcoder.addDataSource(source);
                    transcoder.setListener(new TranscodeListener(this, file, destFile, i));
                    transcoder.transcode();
                    break;
                }
            }
    }

    public final void uploadVideo(int cPosition, File file, File coverFile) {
        // Resets the progress dialog to 0 of 100 in horizontal style before the upload starts.
        uploading = loading = true;

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        showProgressDialog();

        ProgressInterceptor interceptor = new ProgressInterceptor(
                new NewItemCallbacks(
                        this, 7), 1);
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.addNetworkInterceptor(interceptor);
        // Videos get 30-second connect, read and write timeouts, compared with OkHttp's 10-second
        // defaults on the image client.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();

        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String extension2 = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(coverFile).toString());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mine = mime.getMimeTypeFromExtension(extension.toLowerCase());
        String mime2 = mime.getMimeTypeFromExtension(extension2.toLowerCase());

        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The cover goes as "uploaded_file" and the video as "uploaded_video_file". Each
            // part's MIME type comes from its own extension.
            builder.addFormDataPart("uploaded_file", coverFile.getName(), RequestBody.create(coverFile, MediaType.parse(mime2)));
            builder.addFormDataPart("uploaded_video_file", file.getName(), RequestBody.create(file, MediaType.parse(mine)));

            builder.addFormDataPart("accountId",
                    Long.toString(App.getInstance().accountId));
            builder.addFormDataPart("accessToken",
                    App.getInstance().accessToken);

            MultipartBody requestBody = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(App.backendUrl("https://app.example/api/v2/method/gallery.uploadVideo"));
            requestBuilder.addHeader("Accept", "application/json;");
            requestBuilder.post(requestBody);
            Request request = requestBuilder.build();

            // The response callback uses mode 1 for video, where image uploads use 0, and keeps
            // the entry index.
            client.newCall(request).enqueue(new NewItemCallback(this, request,
                    cPosition, 1));
        } catch (Exception e) {
            // If the request cannot be built, the flags are cleared and the dialog closed, with no
            // message shown.
            uploading = loading = compressing = false;

            dismissProgressDialog();
        }

    }

    public final void finishWithItem() {

        // The flag and dialog are reset before the isAdded check, so they are cleared even when
        // the result can no longer be delivered.
        loading = false;
        dismissProgressDialog();
        if (!isAdded())
            return;
        Intent intent = new Intent();
        // Returns the updated item together with the list position received from the launching
        // intent.
        intent.putExtra("item", item);
        intent.putExtra("position", position);

        getActivity().setResult(Activity.RESULT_OK, intent);

        Toast.makeText(getActivity(), getText(R.string.msg_item_saved),
                Toast.LENGTH_SHORT).show();
        // The temp folder is emptied before the activity finishes.
        deleteTempDir();
        getActivity().finish();
    }

    public final void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    public final void finishWithPost(String responseBody) {

        // Same order as finishWithItem: flags and dialog first, then the result only if still
        // attached.
        loading = false;
        dismissProgressDialog();
        if (!isAdded())
            return;
        Intent intent = new Intent();
        // The thread path passes the item's text here as postText.
        intent.putExtra("postText", responseBody);

        getActivity().setResult(Activity.RESULT_OK, intent);

        Toast.makeText(getActivity(), getText(R.string.msg_item_posted),
                Toast.LENGTH_SHORT).show();
        deleteTempDir();

        // Ads count only when an interval is set and ads are not hidden. With adInterval 3, the
        // first and second posts raise the counter, and the third shows an interstitial and resets
        // it to 0. scheduleAd runs after every counted post.
        if (App.getInstance().adSettings.adInterval != 0
                && App.getInstance().hideAds == 0) {
            App.getInstance().adSettings.adCount++;
            if (App.getInstance().adSettings.adCount >= App.getInstance().adSettings.adInterval) {
                App.getInstance().adSettings.adCount = 0;
                App.getInstance().showInterstitial();
            }
            App.getInstance().scheduleAd();
        }

        getActivity().finish();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The post menu item runs the same submitPost path. Any other item is reported as not
        // handled.
        if (id == R.id.action_post) {
            this.submitPost();
            return true;
        }

        return false;
    }

    public final void updateTitle() {
        // Skipped when detached, because getActivity would be null.
        if (isAdded())
            getActivity().setTitle(item.id != 0 ? getText(R.string.title_edit_item)
                    : getText(R.string.title_new_item));
    }

    public final void updateRepostView() {

        // Hidden first, so it is shown only for items with a nonzero rePostId.
        repostLayout.setVisibility(View.GONE);

        if (item.rePostId == 0)
            return;

        repostLayout.setVisibility(View.VISIBLE);
        // An empty author photo URL shows the loading drawable. The name is set as is, and
        // repostText must be non-null.
        if (item.repostAuthorPhoto.length() != 0) {
            App.getInstance().getImageLoader().get(
                    item.repostAuthorPhoto, com.android.volley.toolbox.ImageLoader.getImageListener(repostAuthorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else
            repostAuthorPhoto.setImageResource(R.drawable.img_loading);
        repostAuthorName.setText(item.repostAuthorName);

        // An empty repost text hides the text view instead of showing an empty line.
        if (item.repostText.length() != 0) {

            repostText.setText(item.repostText);
            repostText.setVisibility(View.VISIBLE);
        } else
            repostText.setVisibility(View.GONE);
    }

    public final void updateLocationLabel() {
        // Hidden by default. For example, area "Paris" and country "France" give "Paris, France",
        // country alone gives "France", and both empty leave the layout hidden.
        if (locationLayout == null || locationLabel == null)
            return;
        String locationText = "";

        locationLayout.setVisibility(View.GONE);
        if (item.getArea().length() > 0 || item.getCountry().length() > 0) {

            if (item.getArea().length() > 0)
                locationText = item.getArea();

            if (item.getCountry().length() > 0)
                locationText = (item.getArea().length() > 0) ? locationText + ", " + item.getCountry()
                        : item.getCountry();

            if (locationText.length() > 0) {
                locationLayout.setVisibility(View.VISIBLE);
                locationLabel.setText(locationText);
            }
        }
    }

    public final void updateAttachments() {
        imagesLayout.setVisibility(View.GONE);
        // For an edited item, the list is seeded only while the adapter is empty, so restored
        // attachments are not added again. The seeded entries already have URLs, so uploadImages
        // does not upload them again.
        if (item.id != 0 && attachmentsAdapter.getItemCount() == 0) {

            if (item.getVideoUrl().length() > 0)
                attachments.add(new MediaItem2(1, "", "", item.getVideoImgUrl(), item.getVideoUrl()));
            if (item.getPhotoUrl().length() > 0)
                attachments.add(new MediaItem2(0, "", "", item.getPhotoUrl(), ""));

            // imageCount is reset before the extra images are fetched, with selector 3 for success
            // and 4 for errors.
            if (item.imageCount != 0) {
                item.imageCount = 0;
                NewPostRequest request = new NewPostRequest(this,
                        "https://app.example/api/v2/method/item.getImages", new NewItemCallbacks(this, 3),
                        new NewItemCallbacks(this, 4), 2);
                App.getInstance().addToRequestQueue(request);
            }
            // The item's media fields are cleared because submitItem rebuilds them from the
            // attachment list.
            item.imgUrl = "";
            item.videoImgUrl = "";
            item.videoUrl = "";
            item.images.clear();
        }
        // The images strip is shown, and the list redrawn, only when there is something in it.
        if (attachmentsAdapter.getItemCount() > 0) {
            imagesLayout.setVisibility(View.VISIBLE);
            attachmentsAdapter.notifyDataSetChanged();
        }
    }

    public static void deleteTempDir() {
        // Deletes the files inside a fixed folder on external storage. Any exception is only
        // logged.
        File di = new File(Environment.getExternalStorageDirectory() + File.separator + "SampleApp");
        try {
            if (di.exists()) {
                File[] files = di.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Log.e("deleteTmpDir", "Unable to delete tmp folder");
        }
    }

    public final void hideSuggestions() {
        // Hides the suggestion list and empties its data. Each step is skipped when its view or
        // adapter was never created.
        View recycler = suggestionsRecycler;
        if (recycler != null)
            recycler.setVisibility(View.GONE);
        SuggestionAdapter adapter = suggestionsAdapter;
        if (adapter != null) {
            adapter.suggestions.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A feeling of 0 means none. Feeling 5 loads ".../feelings/5.png" into feelingImage.
     */
    public final void loadFeelingImage() {
        // With feeling 0 nothing is requested, and feelingImage keeps its current image.
        if (item.feeling != 0)
            App.getInstance().getImageLoader().get(
                    "https://app.example/feelings/" + Integer.toString(
                            item.feeling)
                            + ".png",
                    com.android.volley.toolbox.ImageLoader.getImageListener(feelingImage, R.drawable.mood, R.drawable.mood));
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // These keys must match the ones read back in onCreateView.
        out.putParcelableArrayList("State Adapter Data", attachments);
        out.putParcelable("item", item);
        out.putBoolean("loading", loading);
        out.putBoolean("uploading", uploading);
        out.putBoolean("compressing", compressing);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog here keeps it from outliving the view and the activity window it
        // belongs to.
        dismissProgressDialog();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
}
