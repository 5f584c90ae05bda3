/*
 * Receives permission request results for GalleryEditorFragment, chosen by type. Types 0 and 2 get
 * a single Boolean, while type 1 and the default get a map from permission name to Boolean. On
 * success it opens capture, the media chooser or the editor sheet. On denial it shows a snackbar
 * whose settings action is a ComposerClickListener with type 3, 7, 8 or 9.
 */
package app.ui;

import android.os.Build;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import ir.tallarel.network.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

public final class PermissionResultCallback implements ActivityResultCallback {

    public final GalleryEditorFragment owner;
    public final int type;

    public PermissionResultCallback(final GalleryEditorFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result2) {
        switch (type) {

            case 0:

                // Types 0 and 2 must receive a Boolean, because this cast unboxes it and any other
                // type throws.
                final boolean isGranted = (boolean) result2;

                if (isGranted) {
                    // Permission is granted. Continue the action or workflow
                    // in your app.
                    Log.e("Permissions", "Permission is granted");

                    owner.openCapture();
                } else {
                    Log.e("Permissions", "denied");

                    // Duration 0 is Snackbar.LENGTH_LONG.
                    final Snackbar snackbar = Snackbar.make(owner.getView(), owner.getString(R.string.label_no_record_audio_permission), 0);
                    snackbar.setAction(owner.getString(R.string.action_settings), new ComposerClickListener(owner, 3));

                    snackbar.show();
                }
                break;
            case 1:
                final Map<String, Boolean> aMap = (Map<String, Boolean>) result2;
                // Starts as true, so an empty map counts as granted; {CAMERA: true, RECORD_AUDIO:
                // false} ends as false.
                boolean allGranted = true;

                for (Map.Entry<String, Boolean> pair : aMap.entrySet()) {

                    if (!pair.getValue()) {
                        allGranted = false;
                    }
                }

                if (allGranted) {
                    // Permission is granted. Continue the action or workflow
                    // in your app.

                    owner.openCapture();
                } else {
                    Log.e("Permissions", "denied");

                    final Snackbar snackbar = Snackbar.make(owner.getView(), owner.getString(R.string.label_no_camera_or_video_permission), 0);
                    snackbar.setAction(owner.getString(R.string.action_settings), new ComposerClickListener(owner, 7));

                    snackbar.show();

                }
                break;
            case 2:
                final boolean isCameraGranted = (boolean) result2;

                if (isCameraGranted) {
                    // Permission is granted. Continue the action or workflow
                    // in your app.
                    Log.e("Permissions", "Permission is granted");
                    owner.showMediaChooser();
                } else {
                    Log.e("Permissions", "denied");

                    final Snackbar snackbar = Snackbar.make(owner.getView(), owner.getString(R.string.label_no_camera_permission), 0);
                    snackbar.setAction(owner.getString(R.string.action_settings), new ComposerClickListener(owner, 8));

                    snackbar.show();

                }
                break;
            default:
                final Map<String, Boolean> permissionsMap = (Map<String, Boolean>) result2;
                boolean isGranted2 = false;
                // API 33 and later checks READ_MEDIA_IMAGES, and older levels check
                // READ_EXTERNAL_STORAGE.
                final String permissionStr = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                        : "android.permission.READ_EXTERNAL_STORAGE";

                for (Map.Entry<String, Boolean> pair : permissionsMap.entrySet()) {
                    final String permissionString = pair.getKey();

                    // Only the entry for the chosen permission counts, and other entries are
                    // ignored; if that key is absent, isGranted2 stays false and the denial
                    // snackbar is shown.
                    if (permissionString.equals(permissionStr)) {

                        isGranted2 = pair.getValue();
                    }
                }

                if (isGranted2) {


                    // Permission is granted. Continue the action or workflow
                    // in your app.
                    Log.e("Permissions", "granted");
                    owner.showEditorSheet();

                } else {
                    Log.e("Permissions", "denied");

                    final Snackbar snackbar = Snackbar.make(owner.getView(), owner.getString(R.string.label_no_storage_permission), 0);
                    snackbar.setAction(owner.getString(R.string.action_settings), new ComposerClickListener(owner, 9));

                    snackbar.show();

                }

                break;
        }
    }
}
