/*
 * Receives permission results for MediaFragment and either continues to the image source dialog or
 * shows a snackbar with a settings action. Kind 0 expects a single Boolean from a one-permission
 * camera request. Any other kind expects a map from permission names to grant flags and reads only
 * the storage permission that fits the running API level.
 */
package app.ui;

import android.Manifest;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import ir.tallarel.network.R;

import java.util.Map;

public final class MediaPermissionCallback implements ActivityResultCallback {
    public final int kind;
    public final MediaFragment fragment;

    public MediaPermissionCallback(MediaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object input) {
        switch (this.kind) {
            case 0:
                MediaFragment cameraPermissionListener = this.fragment;
                // Unboxing throws NullPointerException on a null result, and the cast fails if
                // this kind is registered for a multi-permission request.
                Boolean cameraPermissionResult = (Boolean) input;
                if (cameraPermissionResult) {
                    // Permission is granted
                    Log.e("Permissions", "Permission is granted");
                    cameraPermissionListener.showImageSourceDialog();
                } else {
                    // Permission is revoked
                    Log.e("Permissions", "denied");
                    // A duration of 0 matches Snackbar.LENGTH_LONG; the snackbar is anchored on
                    // the fragment's root view.
                    final com.google.android.material.snackbar.Snackbar permissionResult = com.google.android.material.snackbar.Snackbar.make(fragment.getView(), cameraPermissionListener.getString(R.string.label_no_camera_permission), 0);
                    permissionResult.setAction(cameraPermissionListener.getString(R.string.action_settings), new ComposerClickListener2(cameraPermissionListener, 4));
                    permissionResult.show();
                    // something went wrong or without permission.
                }
                break;
            default:
                MediaFragment storagePermissionListener = this.fragment;
                final Map<String, Boolean> storagePermissionResult = (Map<String, Boolean>) input;
                boolean storagePermissionState = false;
                final String storagePermissionType;
                // From API level TIRAMISU onward, image access is checked as READ_MEDIA_IMAGES;
                // older releases use READ_EXTERNAL_STORAGE.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    storagePermissionType = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    storagePermissionType = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                // loop through results callback and look for our storage permission
                for(Map.Entry<String, Boolean> singlePermissionResult: storagePermissionResult.entrySet()) {
                    // Other entries in the map are ignored, and if the storage permission is
                    // absent the state stays false, so the denial path runs.
                    if (singlePermissionResult.getKey().equals(storagePermissionType)) {
                        storagePermissionState = singlePermissionResult.getValue();
                    }
                }

                if (storagePermissionState) {
                    // Permission is granted
                    Log.e("Permissions", "granted");
                    storagePermissionListener.showImageSourceDialog();
                } else {
                    // Permission not granted message
                    Log.e("Permissions", "denied");
                    // Same snackbar layout as the camera case, but with the storage message and a
                    // ComposerClickListener2 of kind 8.
                    final com.google.android.material.snackbar.Snackbar permissionResult = com.google.android.material.snackbar.Snackbar.make(fragment.getView(), storagePermissionListener.getString(R.string.label_no_storage_permission), 0);
                    permissionResult.setAction(storagePermissionListener.getString(R.string.action_settings), new ComposerClickListener2(storagePermissionListener, 8));
                    permissionResult.show();
                }
        }
    }
}
