package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;

/**
 * Dispatches clicks in the GalleryEditorFragment composer by the mode fixed at construction,
 * working directly on the fragment's public fields such as mediaPicker, editText, sheetDialog and
 * its result launchers. Modes 0 to 2 edit the draft or toggle the picker. Modes 4 to 6 close the
 * attachment sheet, then pick media or start capture once permissions allow. Mode 3, 7, 8 or any
 * other value opens this app's system settings page with a toast naming the permission to grant.
 */
public final class ComposerClickListener implements View.OnClickListener {

    public final int mode;
    public final GalleryEditorFragment fragment;

    public ComposerClickListener(GalleryEditorFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Drops the attached media path and redraws the preview, so the attachment leaves
                // the draft.
                fragment.mediaPath = "";
                fragment.updatePreview();
                break;

            case 1:
                fragment.showEditorSheet();
                break;

            case 2:
                // Works as a toggle: a tap while the picker shows dismisses it, and otherwise it
                // opens.
                if (!fragment.mediaPicker.isShowing()) {
                    // With the keyboard already up, the picker is placed at once; otherwise the
                    // text field is focused, the soft keyboard is requested, and the picker is
                    // only queued with showAtBottomPending.
                    if (fragment.mediaPicker.isKeyBoardOpen()) {
                        fragment.mediaPicker.showAtBottom();
                    } else {
                        fragment.editText.setFocusableInTouchMode(true);
                        fragment.editText.requestFocus();
                        fragment.mediaPicker.showAtBottomPending();
                        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    fragment.emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    fragment.mediaPicker.dismiss();
                }
                break;


            case 3:
                // The package: URI built from the app's own package name opens this app's details
                // page in system settings.
                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_record_audio_permission), Toast.LENGTH_SHORT).show();
                break;

            case 4:
                // The sheet may not exist yet, hence the null check before dismissing it.
                if (fragment.sheetDialog != null) {
                    fragment.sheetDialog.dismiss();
                }

                // Without storage permission, the static requestMediaPermissions starts the
                // permission request instead of opening the chooser.
                if (!new InputValidator(App.getInstance().getApplicationContext()).hasStoragePermission()) {
                    GalleryEditorFragment.requestMediaPermissions(fragment);
                } else {
                    fragment.showMediaChooser();
                }
                break;

            case 5:
                if (fragment.sheetDialog != null) {
                    fragment.sheetDialog.dismiss();
                }

                if (!new InputValidator(App.getInstance().getApplicationContext()).hasStoragePermission()) {
                    GalleryEditorFragment.requestMediaPermissions(fragment);
                } else {
                    // CATEGORY_OPENABLE limits the picker to documents that can be opened as a
                    // stream, the type limits it to MP4 video, and the pick returns through
                    // videoPickerLauncher.
                    Intent intent_2 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent_2.addCategory(Intent.CATEGORY_OPENABLE);
                    intent_2.setType("video/mp4");
                    fragment.videoPickerLauncher.launch(intent_2);
                }
                break;

            case 6:
                if (fragment.sheetDialog != null) {
                    fragment.sheetDialog.dismiss();
                }

                // Capture needs both microphone and camera; if either is missing, both are
                // requested together instead of calling openCapture.
                if (
                        ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.openCapture();
                } else {
                    fragment.multiPermissionLauncher.launch(new String[] {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                    });
                }
                break;

            case 7:
                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_camera_and_audio_permission), Toast.LENGTH_SHORT).show();
                break;

            case 8:
                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_camera_permission), Toast.LENGTH_SHORT).show();
                break;

            default:
                // Any mode above 8 lands here and asks for storage permission.
                fragment.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
