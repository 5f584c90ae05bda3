/*
 * Serves a gallery editor fragment as several callbacks at once: picked-media results, upload
 * progress and emoji keyboard events. The type code given at construction chooses the branch
 * inside each callback, so one instance is built per purpose. Result branches store the chosen
 * file's path and media type on the fragment, save or show a thumbnail and call updatePreview.
 * Progress branches push a percentage to the fragment's progress dialog on the UI thread, and the
 * emoji handlers edit the fragment's text field or close its emoji popup.
 */
package app.ui;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import net.rentarex.InputValidator;
import net.rentarex.ProgressListener;

import java.io.File;

public final class UploadDialogCallback
        implements EmojiconGridView.OnEmojiconClickedListener, EmojiconsPopup.OnEmojiconBackspaceClickedListener, EmojiconsPopup.OnSoftKeyboardOpenCloseListener, EmojiconEditText.OnEditTextImeBackListener,
        ActivityResultCallback, ProgressListener {

    /**
     * Results use 5, 8 and 9, with any other value taken to mean an image already written to
     * image.jpg; progress uses 6 and a default with the same steps; emoji backspace uses 0 and a
     * default with the same steps.
     */
    public final int type;
    public final GalleryEditorFragment fragment;

    public UploadDialogCallback(GalleryEditorFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onKeyboardOpen(int keyBoardHeight) {}

    @Override
    public final void onKeyboardClose() {
        GalleryEditorFragment fragment = this.fragment;
        // When the soft keyboard hides, the emoji popup is closed too if it is showing.
        if (fragment.mediaPicker.isShowing()) {
            fragment.mediaPicker.dismiss();
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        handleResult((ActivityResult) result);
    }

    public final void handleResult(ActivityResult activityResult) {
        switch (this.type) {

            case 5: {
                GalleryEditorFragment fragment = this.fragment;
                // 100 is returned by the capture screen when a video was recorded
                if (activityResult.getResultCode() == 100) {
                    // This is the temp name the capture screen records into; if the file is
                    // missing, updatePreview still runs with the old path.
                    File target = new File(App.getInstance().tempDir, "src_video.mp4");
                    if (target.exists()) {
                        Log.e("MyApp file size: ", Long.toString(target.length()));
                        fragment.mediaPath = target.getPath();
                        InputValidator validator = new InputValidator(fragment.getActivity().getApplicationContext());
                        // The preview image is loaded from mp4_thumbnail.jpg in the temp folder
                        // right after saveThumbnail returns.
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(target.getPath(), 1);
                        validator.saveThumbnail(thumbnail);
                        fragment.thumbnail.setImageURI(Uri.fromFile(new File(App.getInstance().tempDir, "mp4_thumbnail.jpg")));
                        fragment.mediaType = 1;
                    }
                    fragment.updatePreview();
                }
                break;
            }

            case 8: {
                GalleryEditorFragment fragment = this.fragment;

                // -1 is Activity.RESULT_OK, so a cancelled pick leaves the fragment unchanged.
                if (activityResult.getResultCode() == -1) {
                    if (activityResult.getData() != null) {
                        fragment.mediaPath = InputValidator.getPath(activityResult.getData().getData());
                        File file = new File(fragment.mediaPath);

                        // Files longer than 31457280 bytes are refused and the path is cleared: a
                        // 31457281-byte video is rejected, while one of exactly that size is kept.
                        if (file.length() > 31457280L) {
                            fragment.mediaPath = "";
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            InputValidator validator = new InputValidator(App.getInstance().getApplicationContext());
                            // The thumbnail is made from the picked file's own path, not from a
                            // copy in the temp folder.
                            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(fragment.mediaPath, 1);
                            validator.saveThumbnail(thumbnail);
                            fragment.mediaType = 1;
                            fragment.updatePreview();
                        }
                    }
                }
                break;
            }

            case 9: {
                GalleryEditorFragment fragment = this.fragment;

                if (activityResult.getResultCode() == -1) {
                    if (activityResult.getData() != null) {
                        InputValidator validator = new InputValidator(App.getInstance().getApplicationContext());
                        // The picked image is copied into the temp folder as image.jpg, and the
                        // fragment then points at that copy, not at the original.
                        validator.copyImage(activityResult.getData().getData(), "image.jpg");
                        fragment.mediaPath = new File(App.getInstance().tempDir, "image.jpg").getPath();
                        fragment.thumbnail.setImageURI(Uri.fromFile(new File(App.getInstance().tempDir, "image.jpg")));
                        fragment.mediaType = 0;
                        fragment.updatePreview();
                    }
                }
                break;
            }

            default: {
                GalleryEditorFragment fragment = this.fragment;
                if (activityResult.getResultCode() == -1) {
                    // No result data is read here; only the path, preview and media type are set
                    // for image.jpg in the temp folder.
                    fragment.mediaPath = new File(App.getInstance().tempDir, "image.jpg").getPath();
                    fragment.thumbnail.setImageURI(Uri.fromFile(new File(App.getInstance().tempDir, "image.jpg")));
                    fragment.mediaType = 0;
                    fragment.updatePreview();
                }
            }
        }
    }

    @Override
    public final void onProgress(long done, long total) {
        switch (this.type) {

            case 6: {
                GalleryEditorFragment fragment = this.fragment;
                boolean attached = fragment.isAdded() && fragment.getActivity() != null
                        && fragment.progressDialog != null;

                // When done is at or past total the bar ends at 100; this also covers done 0 with
                // total 0, so the division below never sees a zero total.
                if (done >= total) {
                    if (attached)
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(100));
                } else if (total > 0) {
                    // The percentage is truncated: 512 of 2048 gives 25, and 2047 of 2048 gives
                    // 99.
                    int progress = (int) ((double) done / total * 100);
                    if (attached)
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
                    if (progress >= 100 && fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.progressDialog.setProgressStyle(0);
                    }
                    Log.e("uploadProgress called", progress + " ");
                }
                break;
            }

            // Runs the same steps as type 6 for every other type.
            default: {
                GalleryEditorFragment fragment = this.fragment;
                boolean attached = fragment.isAdded() && fragment.getActivity() != null
                        && fragment.progressDialog != null;

                if (done >= total) {
                    if (attached)
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(100));
                } else if (total > 0) {
                    int progress = (int) ((double) done / total * 100);
                    if (attached)
                        fragment.requireActivity().runOnUiThread(() -> fragment.progressDialog.setProgress(progress));
                    if (progress >= 100 && fragment.isAdded() && fragment.getActivity() != null && fragment.progressDialog != null) {
                        fragment.progressDialog.setProgressStyle(0);
                    }
                    Log.e("uploadProgress called", progress + " ");
                }
            }
        }
    }

    @Override
    public final void onEmojiconClicked(Emojicon factory) {
        switch (this.type) {

            case 2:
            default: {
                GalleryEditorFragment fragment = this.fragment;
                // append adds the emoji's text at the end of the field, not at the cursor.
                fragment.editText.append(factory.getEmoji());
            }
        }
    }

    @Override
    public final void onEmojiconBackspaceClicked(android.view.View v) {
        switch (this.type) {

            case 0: {
                GalleryEditorFragment fragment = this.fragment;
                // A key-down event for delete is sent to the field, so it removes text the way the
                // keyboard's delete key does.
                KeyEvent event = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                fragment.editText.dispatchKeyEvent(event);
                break;
            }

            default: {
                GalleryEditorFragment fragment = this.fragment;
                KeyEvent event = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                fragment.editText.dispatchKeyEvent(event);
            }
        }
    }

    @Override
    public final void onImeBack(EmojiconEditText ctrl, String text) {
        GalleryEditorFragment fragment = this.fragment;
        // Unlike onKeyboardClose, this dismisses the popup without first checking isShowing.
        fragment.mediaPicker.dismiss();
    }
}
