/*
 * Handles taps on a MediaFragment's message composer and attach sheet with one listener class,
 * where the mode passed to the constructor picks the branch that runs. Sending (mode 0) either
 * uploads the attached image as a multipart OkHttp request whose progress feeds the fragment's
 * dialog, or sends the trimmed text through sendMessage. Other modes clear the attachment, open
 * the image chooser, toggle the emoji popup, show the sticker dialog, start the gallery or camera,
 * or open the app settings page. Each branch reads or writes fields on the fragment, such as
 * imagePath, imageAttached, sending and messageText, so the fragment's state decides the outcome.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import app.feed2.StickerAdapter;
import app.sticker.StickerPresenter;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import net.rentarex.InputValidator;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Modes 0 to 7 each have their own branch; any other value falls to the default branch, which
 * opens the app settings page with a storage-permission hint.
 */
public final class ComposerClickListener2 implements View.OnClickListener {
    public final int mode;
    public final MediaFragment fragment;

    public ComposerClickListener2(MediaFragment mediaFragment, int mode) {
        this.mode = mode;
        this.fragment = mediaFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        MediaFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                {
                    FragmentActivity activity;
                    int messageRes;
                    // Connectivity is checked first: when offline nothing is read or sent, and
                    // only the network-error toast below is shown.
                    if (App.getInstance().isConnected()) {
                        // The trimmed text is stored on the fragment before either send path, so
                        // whitespace-only input such as "  " becomes "" and counts as empty.
                        fragment.messageText = fragment.messageEditText.getText().toString().trim();
                        // An attachment takes priority: while imagePath is non-empty the upload
                        // runs and returns, so the text-only branch is reached only with no image
                        // attached.
                        if (fragment.imagePath.length() != 0) {
                            // Upload the attached image with a progress dialog
                            fragment.sending = Boolean.TRUE;
                            // The dialog is reset to 0 out of 100 for each upload; the null number
                            // format hides the current/max text.
                            fragment.progressDialog.setProgressStyle(1);
                            fragment.progressDialog.setProgressNumberFormat(null);
                            fragment.progressDialog.setProgress(0);
                            fragment.progressDialog.setMax(100);
                            fragment.showProgressDialog();
                            File file = new File(fragment.imagePath);
                            // MediaFragmentCallback in mode 4 is the progress target that the
                            // interceptor reports to while the request goes through this client.
                            MediaFragmentCallback progressListener = new MediaFragmentCallback(fragment, 4);
                            // A fresh client is built for each upload, so the progress interceptor
                            // is attached only to this one request and not to any shared client.
                            OkHttpClient baseClient = new OkHttpClient();
                            OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
                            ProgressInterceptor interceptor = new ProgressInterceptor(progressListener, 0);
                            clientBuilder.addNetworkInterceptor(interceptor);
                            OkHttpClient client = clientBuilder.build();
                            // The MIME type comes from the file's extension, lowercased first: for
                            // photo.JPG the extension JPG becomes jpg and maps to image/jpeg.
                            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                            // enqueue returns at once, so this catch only sees errors thrown while
                            // the request is built, not a failed upload.
                            try {
                                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                                bodyBuilder.setType(MultipartBody.FORM);
                                String name = file.getName();
                                MediaType mediaType = MediaType.parse(mimeType);
                                bodyBuilder.addFormDataPart("uploaded_file", name, RequestBody.create(file, mediaType));
                                // The account id and access token travel as form fields next to
                                // the file part.
                                bodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().accountId));
                                bodyBuilder.addFormDataPart("accessToken", App.getInstance().accessToken);
                                MultipartBody body = bodyBuilder.build();
                                Request.Builder requestBuilder = new Request.Builder();
                                requestBuilder.url(App.backendUrl("https://social.example/api/v2/method/msg.uploadImg"));
                                requestBuilder.addHeader("Accept", "application/json;");
                                requestBuilder.post(body);
                                Request request = requestBuilder.build();
                                // The server's reply goes to UploadResponseCallback together with
                                // the request that was sent.
                                client.newCall(request).enqueue(new UploadResponseCallback(fragment, request, 0));
                                return;
                            } catch (Exception e) {
                                // Clearing the flag and the dialog leaves the composer usable
                                // after a failed build.
                                fragment.sending = Boolean.FALSE;
                                fragment.hideProgressDialog();
                                Toast.makeText(fragment.getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Text is sent only with no image attached and non-empty trimmed text; the
                        // sending flag is set before sendMessage is called.
                        if (fragment.messageText.length() > 0) {
                            fragment.sending = Boolean.TRUE;
                            fragment.sendMessage();
                            return;
                        }
                        // Reached with no image and empty text, so the toast below asks for a
                        // message.
                        activity = fragment.getActivity();
                        messageRes = R.string.msg_enter_msg;
                    } else {
                        activity = fragment.getActivity();
                        messageRes = R.string.msg_network_error;
                    }
                    // One centered toast serves both the empty-message and the offline case, with
                    // the string chosen above.
                    Toast toast = Toast.makeText(activity, fragment.getText(messageRes), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            case 1:
                // Drops the attachment and brings back the add button.
                fragment.imagePath = "";
                fragment.imageAttached = Boolean.FALSE;
                fragment.previewLayout.setVisibility(View.GONE);
                fragment.imageButton.setVisibility(View.VISIBLE);
                fragment.imageButton.setBackgroundResource(R.drawable.ic_plus);
                return;
            case 2:
                fragment.showImageChooser();
                return;
            case 3:
                // With an image attached, the image button is hidden whenever the emoji control is
                // tapped, whether the popup opens or closes.
                if (fragment.imageAttached) {
                    fragment.imageButton.setVisibility(View.GONE);
                }
                if (!fragment.emojiPopup.isShowing()) {
                    // The popup is shown at once only when the keyboard is already open; otherwise
                    // the edit text takes focus, showAtBottomPending is called, and then the soft
                    // keyboard is requested.
                    if (fragment.emojiPopup.isKeyBoardOpen()) {
                        EmojiconsPopup popup = fragment.emojiPopup;
                        popup.showAtBottom();
                    } else {
                        fragment.messageEditText.setFocusableInTouchMode(true);
                        fragment.messageEditText.requestFocus();
                        fragment.emojiPopup.showAtBottomPending();
                        ((InputMethodManager) fragment.getActivity().getSystemService("input_method")).showSoftInput(fragment.messageEditText, 1);
                    }
                    // The emoji button shows a keyboard icon when the popup opens; the dismiss
                    // branch does not change the icon here.
                    fragment.emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    fragment.emojiPopup.dismiss();
                }
                return;
            case 4:
                // Opens this app's details page in system settings so a denied camera permission
                // can be granted by hand.
                fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_camera_permission), Toast.LENGTH_SHORT).show();
                return;
            case 5:
                {
                    // The attach sheet is dismissed before the sticker dialog is built.
                    fragment.attachSheet.dismiss();
                    RecyclerView.Adapter adapter = new StickerAdapter(fragment.getActivity(), App.getInstance().getStickers());
                    Dialog dialog = new Dialog(fragment.getActivity());
                    dialog.setContentView(R.layout.dialog_stickers);
                    dialog.setCancelable(true);
                    // The progress bar starts hidden and is shown only while the list is loaded
                    // below.
                    ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.GONE);
                    ((TextView) dialog.findViewById(R.id.title_label)).setText(R.string.label_chat_stickers);
                    ((AppCompatButton) dialog.findViewById(R.id.cancel_button))
                            .setOnClickListener(new StickerDialogClickListener(0, fragment, dialog));
                    NestedScrollView nestedScrollView = (NestedScrollView) dialog.findViewById(R.id.nested_view);
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
                    // The column count comes from InputValidator.getGridSpanCount for the current
                    // activity.
                    recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), InputValidator.getGridSpanCount(fragment.getActivity())));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(fragment.stickersAdapter);
                    recyclerView.setNestedScrollingEnabled(true);
                    adapter.registerAdapterDataObserver(new ChatListObserver(fragment, recyclerView, progressBar));
                    // Each opening binds a new StickerPresenter to this new dialog, replacing the
                    // one from any earlier opening.
                    fragment.stickersAdapter.presenter = new StickerPresenter(fragment, dialog);
                    // Load the sticker list from the server the first time
                    if (fragment.stickers.size() == 0) {
                        // While loading, the list is hidden and the bar is shown; ChatLoadListener
                        // receives both views, and MediaFragmentCallback mode 6 is the second
                        // listener.
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        com.android.volley.Request request = new MediaApiRequest(fragment, "https://social.example/api/v2/method/stickers.get",
                                new ChatLoadListener(fragment, recyclerView, progressBar), new MediaFragmentCallback(fragment, 6), 5);
                        // DefaultRetryPolicy(0, 0, 1.0F) allows zero retries, so one failed
                        // attempt ends the load.
                        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0F));
                        App.getInstance().addToRequestQueue(request);
                    }
                    dialog.show();
                    // The dialog is resized after show, once its window is displayed.
                    MediaFragment.resizeDialog(dialog);
                    return;
                }
            case 6:
                fragment.attachSheet.dismiss();
                // An InputValidator is created with the application context before the static
                // permission check and is not kept.
                new InputValidator(App.getInstance().getApplicationContext());
                // Without storage permission, the permission is requested and no picker opens on
                // this tap.
                if (!InputValidator.hasStoragePermission()) {
                    MediaFragment.requestStoragePermission(fragment);
                } else {
                    // The document picker is limited to openable JPEG files, and its result goes
                    // to galleryLauncher.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/jpeg");
                    fragment.galleryLauncher.launch(intent);
                }
                return;
            case 7:
                fragment.attachSheet.dismiss();
                new InputValidator(App.getInstance().getApplicationContext());
                // The camera needs storage permission first and then camera permission; each
                // missing one is requested, and the camera is not started on that tap.
                if (!InputValidator.hasStoragePermission()) {
                    MediaFragment.requestStoragePermission(fragment);
                } else if (InputValidator.hasCameraPermission()) {
                    try {
                        // The photo is written to image.jpg in the app's temp directory, shared
                        // through the authority made of the package name plus .provider, so each
                        // capture replaces the last one.
                        Uri uriForFile = FileProvider.getUriForFile(App.getInstance().getApplicationContext(),
                                App.getInstance().getPackageName() + ".provider", new File(App.getInstance().tempDir, "image.jpg"));
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", uriForFile);
                        // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                        // FLAG_GRANT_WRITE_URI_PERMISSION, which let the camera app write to the
                        // shared URI.
                        intent.addFlags(1);
                        intent.addFlags(2);
                        fragment.cameraLauncher.launch(intent);
                    } catch (Exception e) {
                        Toast.makeText(fragment.getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    fragment.permissionLauncher.launch("android.permission.CAMERA");
                }
                return;
            // Opens the same settings page as mode 4, with a storage-permission hint instead.
            default:
                fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
