/*
 * Screen for composing a gallery item: a text comment plus one attached image or video, posted
 * through the options-menu post action. onCreate reads the item from the activity intent, and
 * onCreateView registers the result launchers, builds the emoji popup and binds the views.
 * updatePreview and showProgressDialog redraw the screen from the shared mediaPath and mediaType
 * fields and the isSubmitting, isUploading and isCompressing flags. Posting uploads an image at
 * once, sends a video through uploadVideo, or first transcodes a large video, and the asynchronous
 * OkHttp and transcoder callbacks receive the outcome. The instance is retained, so these fields
 * survive a rebuilt view, and dismissAndFinish clears the submitting state and closes the activity
 * with RESULT_OK.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import callbacks.ResponseHandler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.common.TrackType;
import com.otaliastudios.transcoder.source.FilePathDataSource;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import app.common.Adapter;
import net.rentarex.ApiRequest;
import model.GalleryItem;
import app.text.ComposerTextWatcher;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GalleryEditorFragment extends Fragment implements Adapter {
    /**
     * Value of mediaType for an image; updatePreview and the post action treat every other value
     * as a video.
     */
    public static final int TYPE_IMAGE = 0;
    public ActivityResultLauncher captureLauncher;
    public BottomSheetDialog sheetDialog;
    public ProgressDialog progressDialog;
    /**
     * Boxed flags that choose the progress dialog's text and style in showProgressDialog;
     * isSubmitting also makes onCreateView show the dialog again for a rebuilt view, and the
     * upload error paths clear all three together.
     */
    public Boolean isSubmitting = false;
    public Boolean isUploading = false;
    public Boolean isCompressing = false;

    public GalleryItem item;

    /**
     * An empty or null mediaPath means nothing is attached, and mediaType says how a non-empty
     * path is treated.
     */
    public int mediaType = 0;
    public String mediaPath = "";

    public EmojiconEditText editText;
    public ImageView emojiButton;
    public MaterialRippleLayout openSheetButton;

    public View bottomSheetView;
    public BottomSheetBehavior sheetBehavior;

    public CircularImageView photoImage;
    public TextView fullnameLabel;

    public LinearLayout mediaContainer;
    public ImageView thumbnail;
    public ImageView playIcon;

    public LinearLayout deleteButton;
    public ProgressBar progressBar;

    public ActivityResultLauncher multiPermissionLauncher;
    public ActivityResultLauncher videoPickerLauncher;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher fileLauncher;

    public ActivityResultLauncher permissionLauncher;
    public ActivityResultLauncher mediaPermissionsLauncher;
    public EmojiconsPopup mediaPicker;

    public GalleryEditorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the flags, mediaPath and item, across configuration
        // changes, so only the view is rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        // The dialog cannot be dismissed with back; only dismissProgress closes it.
        progressDialog.setCancelable(false);

        // An intent without extras, or without a parcelable under "item", starts from a new, empty
        // GalleryItem.
        Intent intent = getActivity().getIntent();
        if (intent.getExtras() == null) {
            item = new GalleryItem();
        } else {
            item = intent.getExtras().getParcelable("item");
            if (item == null) {
                item = new GalleryItem();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_gallery_item, container, false);

        // After a restore, the item saved by onSaveInstanceState under the same "item" key
        // replaces the one read from the intent.
        if (savedInstanceState != null)
            item = savedInstanceState.getParcelable("item");

        registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(this, 0)
        );
        // openCapture launches through this, and the capture result goes to the callback passed
        // here.
        captureLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new UploadDialogCallback(this, 5)
        );

        multiPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback(this, 1)
        );
        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new UploadDialogCallback(this, 8)
        );
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new UploadDialogCallback(this, 9)
        );
        fileLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new UploadDialogCallback(this, 10)
        );

        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback(this, 2)
        );
        mediaPermissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback(this, 3)
        );
        // Emoji popup anchored to the fragment's root view; the post action dismisses it before
        // reading the text.
        mediaPicker = new EmojiconsPopup(view, getActivity());
        mediaPicker.setSizeForSoftKeyboard();
        mediaPicker.setOnEmojiconClickedListener(new UploadDialogCallback(this, 11));
        mediaPicker.setOnEmojiconBackspaceClickedListener(new UploadDialogCallback(this, 0));
        // With the popup gone the emoji button offers the emoji again.
        mediaPicker.setOnDismissListener(() -> emojiButton.setImageResource(R.drawable.ic_mood));
        mediaPicker.setOnSoftKeyboardOpenCloseListener(new UploadDialogCallback(this, 1));
        mediaPicker.setOnEmojiconClickedListener(new UploadDialogCallback(this, 2));
        mediaPicker.setOnEmojiconBackspaceClickedListener(new UploadDialogCallback(this, 3));

        // Built again with each view, so a retained instance's dialog belongs to the current activity.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        // A retained instance that was mid-submit when its old view went away shows the new dialog
        // at once, with text and style chosen from the flags.
        if (isSubmitting)
            showProgressDialog();


        mediaContainer = view.findViewById(R.id.media_container);
        deleteButton = view.findViewById(R.id.delete);
        playIcon = view.findViewById(R.id.play_icon);
        thumbnail = view.findViewById(R.id.thumbnail);
        progressBar = view.findViewById(R.id.progressBar);

        deleteButton.setOnClickListener(new ComposerClickListener(this, 0));

        openSheetButton = view.findViewById(R.id.open_bottom_sheet_button);
        openSheetButton.setOnClickListener(new ComposerClickListener(this, 1));

        bottomSheetView = view.findViewById(R.id.bottom_sheet);
        // Behavior of the inline bottom sheet; showEditorSheet collapses it before opening the
        // dialog sheet.
        sheetBehavior = BottomSheetBehavior.from(bottomSheetView);

        photoImage = (CircularImageView) view.findViewById(R.id.photo_image);
        fullnameLabel = (TextView) view.findViewById(R.id.fullname_label);

        emojiButton = view.findViewById(R.id.emojiBtn);
        emojiButton.setVisibility(View.GONE);

        editText = view.findViewById(R.id.postEdit);
        // A null comment becomes empty, so the field starts blank rather than from a null value.
        if (item.comment == null)
            item.comment = "";
        editText.setText(item.comment);
        editText.setOnFocusChangeListener(new FocusVisibilityListener(this, 0));

        // Caps the comment at 1000 characters; the filter cuts off input beyond that.
        InputFilter[] newFilters = {new InputFilter.LengthFilter(1000)};
        editText.setFilters(newFilters);

        editText.addTextChangedListener(new ComposerTextWatcher(this, 2));
        emojiButton.setOnClickListener(new ComposerClickListener(this, 2));
        editText.setOnEditTextImeBackListener(new UploadDialogCallback(this, 4));

        // Both need the views found above, so they run only after binding.
        updatePreview();
        updateTitle();

        // Loads the photo URL stored in App through its Volley ImageLoader, using the default
        // photo as both placeholder and error image, or shows the default photo when no URL is
        // set.
        if (isAdded()) {
            if (App.getInstance().getPhotoUrl() != null && App.getInstance().getPhotoUrl().length() > 0) {
                App.getInstance().getImageLoader().get(App.getInstance().getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(photoImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            } else {
                photoImage.setImageResource(R.drawable.profile_default_photo);
            }
            fullnameLabel.setText(App.getInstance().getFullname());
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads back.
        outState.putParcelable("item", item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a showing dialog together with the old view; if isSubmitting is still set,
        // onCreateView shows the new one.
        dismissProgress();
    }

    /**
     * Creates the dialog if it is missing, then picks message and style with upload first,
     * compression second and plain loading last, so with isUploading and isCompressing both true
     * it shows the uploading text. Progress is reset to 0 of 100 with no number text, and show is
     * skipped when the dialog is already visible.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
        }

        if (isUploading) {
            progressDialog.setMessage(getString(R.string.msg_uploading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else if (isCompressing) {
            progressDialog.setMessage(getString(R.string.msg_compressing_video));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Assumes progressDialog is non-null, which onCreate and onCreateView both ensure.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Collapses an expanded inline sheet (BottomSheetBehavior state 3 becomes 4), may start an
     * address lookup, then opens a full-screen dialog sheet with image, video and capture buttons.
     */
    public final void showEditorSheet() {
        if (sheetBehavior.getState() == 3) {
            sheetBehavior.setState(4);
        }

        // Null country and city become empty strings; an address is loaded only when both are
        // empty and neither latitude nor longitude is exactly 0.
        if (App.getInstance().country == null)
            App.getInstance().country = "";

        if (App.getInstance().country.length() == 0) {
            if (App.getInstance().city == null)
                App.getInstance().city = "";

            if (App.getInstance().city.length() == 0) {
                if (App.getInstance().getLat() != 0d && App.getInstance().getLng() != 0d)
                    App.getInstance().loadAddress(App.getInstance().getLat(), App.getInstance().getLng());
            }
        }

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_gallery_editor_sheet_list, null);

        MaterialRippleLayout imageBtn = (MaterialRippleLayout) view.findViewById(R.id.add_image_button);
        MaterialRippleLayout videoBtn = (MaterialRippleLayout) view.findViewById(R.id.add_video_button);
        MaterialRippleLayout captureBtn = (MaterialRippleLayout) view.findViewById(R.id.capture_video_button);

        imageBtn.setOnClickListener(new ComposerClickListener(this, 4));
        videoBtn.setOnClickListener(new ComposerClickListener(this, 5));
        captureBtn.setOnClickListener(new ComposerClickListener(this, 6));

        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(view);
        sheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sheetDialog.show();

        // The window attributes are copied and widened after show, so the sheet window fills the
        // screen in both directions.
        Dialog dialog = sheetDialog;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        // Clears the field so a dismissed sheet is no longer referenced.
        sheetDialog.setOnDismissListener(dialogInterface -> sheetDialog = null);
    }

    /**
     * The result reaches the callback registered with captureLauncher in onCreateView.
     */
    public final void openCapture() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        captureLauncher.launch(intent);
    }

    public final void showMediaChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);

        // The add order fixes the list index the item listener receives: gallery is 0 and camera
        // is 1.
        arrayAdapter.add(getText(R.string.action_gallery).toString());
        arrayAdapter.add(getText(R.string.action_camera).toString());

        builder.setTitle(getText(R.string.dlg_choice_image_title));
        builder.setAdapter(arrayAdapter, new ImagePickerDialogListener(this, 0));

        builder.setNegativeButton(getText(R.string.action_cancel), new ImagePickerDialogListener(this, 1));

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets to the no-media layout first, so every call starts from the same state; a non-empty
     * path hides the add button and shows the thumbnail. An image shows the file itself, while any
     * other mediaType shows tempDir/mp4_thumbnail.jpg when that file exists, or a stock video
     * picture, plus the play icon.
     */
    public final void updatePreview() {
        mediaContainer.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        openSheetButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (mediaPath != null && mediaPath.length() > 0) {
            openSheetButton.setVisibility(View.GONE);
            mediaContainer.setVisibility(View.VISIBLE);

            if (mediaType == TYPE_IMAGE) {
                thumbnail.setImageURI(Uri.fromFile(new File(mediaPath)));
                playIcon.setVisibility(View.GONE);
            } else {
                if (new File(App.getInstance().tempDir, "mp4_thumbnail.jpg").exists()) {
                    thumbnail.setImageURI(Uri.fromFile(new File(App.getInstance().tempDir, "mp4_thumbnail.jpg")));
                } else {
                    thumbnail.setImageResource(R.drawable.ic_video_preview);
                }

                playIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Guarded because getActivity is null when the fragment is not added; an item id of 0 means a
     * new item and any other id an edit.
     */
    public final void updateTitle() {
        if (isAdded()) {
            getActivity().setTitle(getText(item.id != 0 ? R.string.title_edit_item : R.string.title_new_item));
        }
    }

    /**
     * Clears isSubmitting before dismissing, so a rebuilt view won't show the dialog again; the
     * result, toast and finish need an attached activity.
     */
    public final void dismissAndFinish() {
        isSubmitting = false;
        dismissProgress();

        if (isAdded()) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);

            Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_item_posted), Toast.LENGTH_SHORT);
            toast.show();

            getActivity().finish();
        }
    }

    /**
     * Posts the video and its thumbnail as one multipart form with accountId and accessToken;
     * enqueue runs the call on OkHttp's own thread, and UploadCallback receives the outcome.
     */
    public final void uploadVideo(File video, File thumb) {
        // Set before showProgressDialog so that it picks the uploading message and the horizontal
        // style.
        isUploading = isSubmitting = true;

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);

        showProgressDialog();

        UploadDialogCallback progressListener = new UploadDialogCallback(this, 7);
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        // Network interceptor given the progress listener; connect, read and whole-call timeouts
        // are each 30 seconds.
        clientBuilder.networkInterceptors().add(new ProgressInterceptor(progressListener, 1));
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.callTimeout(30L, unit);
        OkHttpClient httpClient = clientBuilder.build();

        // MIME types come from the file extensions, for example .mp4 and .jpg; an extension the
        // map doesn't know gives null.
        String extension1 = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(video).toString());
        String extension2 = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(thumb).toString());
        String mimeType1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension1.toLowerCase());
        String mimeType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension2.toLowerCase());

        // Any exception while building the parts or enqueuing resets all three flags and closes
        // the dialog, and the toast is shown only to an attached fragment.
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("uploaded_file", thumb.getName(), RequestBody.create(thumb, MediaType.get(mimeType2)));
            builder.addFormDataPart("uploaded_video_file", video.getName(), RequestBody.create(video, MediaType.get(mimeType1)));
            builder.addFormDataPart("accountId", Long.toString(App.getInstance().accountId));
            builder.addFormDataPart("accessToken", App.getInstance().accessToken);

            MultipartBody body = builder.build();

            Request.Builder request = new Request.Builder();
            request.url(App.backendUrl("https://social.example/api/v2/method/gallery.uploadVideo"));
            request.addHeader("Accept", "application/json;");
            request.post(body);

            Request dispatcher = request.build();
            httpClient.newCall(dispatcher).enqueue(new UploadCallback(this, dispatcher, 1));
        } catch (Exception e) {
            isSubmitting = isUploading = isCompressing = false;
            dismissProgress();
            if (isAdded())
                Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 33 and above this asks for the image and video read permissions plus media location,
     * and below that for the legacy storage permissions; the results go to the callback registered
     * for mediaPermissionsLauncher.
     */
    public static void requestMediaPermissions(GalleryEditorFragment fragment) {
        if (Build.VERSION.SDK_INT >= 33) {
            fragment.mediaPermissionsLauncher.launch(new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.ACCESS_MEDIA_LOCATION
            });
        } else {
            fragment.mediaPermissionsLauncher.launch(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the post action is handled here, and other items return false so they are passed
        // on.
        if (item.getItemId() == R.id.action_post) {
            mediaPicker.dismiss();

            // The trimmed comment is stored even when posting then stops for lack of media.
            this.item.comment = editText.getText().toString().trim();

            // With no media attached, a centred toast asks for content and nothing is sent, yet
            // the menu event is still consumed.
            if (mediaPath != null && mediaPath.length() != 0) {
                if (mediaType == TYPE_IMAGE) {
                    File file = new File(mediaPath);
                    isUploading = isSubmitting = true;

                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);

                    showProgressDialog();

                    // Unlike uploadVideo, this client keeps OkHttp's default timeouts.
                    UploadDialogCallback progressListener = new UploadDialogCallback(this, 6);
                    OkHttpClient baseClient = new OkHttpClient();
                    OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
                    clientBuilder.networkInterceptors().add(new ProgressInterceptor(progressListener, 0));
                    OkHttpClient httpClient = clientBuilder.build();

                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                    try {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        builder.addFormDataPart("uploaded_file", file.getName(), RequestBody.create(file, MediaType.get(mimeType)));
                        builder.addFormDataPart("accountId", Long.toString(App.getInstance().accountId));
                        builder.addFormDataPart("accessToken", App.getInstance().accessToken);

                        MultipartBody multipartBody = builder.build();

                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(App.backendUrl("https://social.example/api/v2/method/gallery.uploadImg"));
                        requestBuilder.addHeader("Accept", "application/json;");
                        requestBuilder.post(multipartBody);

                        Request dispatcher = requestBuilder.build();
                        httpClient.newCall(dispatcher).enqueue(new UploadCallback(this, dispatcher, 0));
                    } catch (Exception e) {
                        isSubmitting = isUploading = isCompressing = false;
                        dismissProgress();
                        Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    File video = new File(mediaPath);
                    // Same thumbnail file that updatePreview shows for videos.
                    File thumb = new File(App.getInstance().tempDir, "mp4_thumbnail.jpg");

                    // Large videos are compressed before being uploaded
                    if (video.length() > 21457280L) {
                        // Worked case: a 30,000,000-byte file is over the 21,457,280-byte limit
                        // and is transcoded into tempDir/dest_video.mp4, while a 10,000,000-byte
                        // file goes straight to uploadVideo.
                        File destVideo = new File(App.getInstance().tempDir, "dest_video.mp4");

                        // Compression gets its own flag so that showProgressDialog shows the
                        // compressing text.
                        isCompressing = isSubmitting = true;

                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgressNumberFormat(null);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(100);

                        showProgressDialog();

                        TranscoderOptions.Builder transcoder = Transcoder.into(destVideo.getPath());

                        FilePathDataSource source = new FilePathDataSource(video.getPath());

                        // One source feeds both the video and the audio tracks of the output.
                        transcoder.addDataSource(TrackType.VIDEO, source);
                        transcoder.addDataSource(TrackType.AUDIO, source);
                        // Transcoding runs asynchronously, and this listener, holding the original
                        // and destination files, receives its events.
                        transcoder.setListener(new VideoTranscodeListener(this, video, destVideo));

                        transcoder.transcode();
                    } else {
                        uploadVideo(video, thumb);
                    }
                }
            } else {
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_item), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            return true;
        }

        return false;
    }

    public static void submitGalleryItem(GalleryEditorFragment fragment) {
        // Sends to gallery.add through the app's request queue with zero retries, so a failed add
        // is not resent automatically.
        ApiRequest request = new ParamsRequest(fragment, "https://social.example/api/v2/method/gallery.add", new ResponseHandler(fragment, 14), new ResponseHandler(fragment, 16), 15);
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0f));
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
