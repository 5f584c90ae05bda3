package app.ui;

import android.Manifest;
import android.os.Build;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import ir.tallarel.network.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

/**
 * Receives the results of ProfileFragment permission requests, with mode telling which request
 * ran: a single camera permission, a multi-permission request, or a set that includes media read
 * access. On success it opens the image sheet where the mode calls for it. On denial it shows a
 * Snackbar whose settings action is a ProfileActionListener with mode 13, 14 or 15. The raw result
 * is cast to Boolean or to a Map from permission name to grant, so the mode must match the
 * launcher type this callback was registered with.
 */
public final class PermissionResultCallback2 implements ActivityResultCallback {

    public final int mode;
    public final ProfileFragment fragment;

    public PermissionResultCallback2(ProfileFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0:
                boolean isGranted_0 = (Boolean) result;
                // On denial, the Snackbar gets the no-camera text and the settings label, paired with
                // ProfileActionListener mode 13.
                if (isGranted_0) {
                    Log.e("Permissions", "Permission is granted");
                    fragment.showImageSheet();
                } else {
                    Log.e("Permissions", "denied");
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getView(), fragment.getString(R.string.label_no_camera_permission), 0);
                    snackbar.setAction(fragment.getString(R.string.action_settings), new ProfileActionListener(fragment, 13));
                    snackbar.show();
                }
                break;

            case 1:
                Map<String, Boolean> results = (Map<String, Boolean>) result;
                // Starts true and is cleared by any denied entry, so every permission must be
                // granted, and an empty map counts as granted. Only a denial gets a reaction here;
                // success shows nothing.
                boolean isGranted_1 = true;

                for (Map.Entry<String, Boolean> entry : results.entrySet()) {
                    if (!entry.getValue()) {
                        isGranted_1 = false;
                    }
                }
                if (!isGranted_1) {
                    Log.e("Permissions", "denied");
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getView(), fragment.getString(R.string.label_no_camera_or_video_permission), 0);
                    snackbar.setAction(fragment.getString(R.string.action_settings), new ProfileActionListener(fragment, 14));
                    snackbar.show();
                }
                break;

            default:
                Map<String, Boolean> results2 = (Map<String, Boolean>) result;
                // Only the media read permission for this API level decides the result:
                // READ_MEDIA_IMAGES from TIRAMISU on, READ_EXTERNAL_STORAGE before. Other entries
                // are ignored, and a map lacking that key counts as denied.
                boolean isGranted_2 = false;

                String filePermissionTag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.READ_MEDIA_IMAGES :
                        Manifest.permission.READ_EXTERNAL_STORAGE;

                for (Map.Entry<String, Boolean> entry : results2.entrySet()) {
                    if (entry.getKey().equals(filePermissionTag)){
                        if (entry.getValue()) {
                            isGranted_2 = true;
                        }
                    }
                }

                if (isGranted_2) {
                    Log.e("Permissions", "granted");
                    fragment.showImageSheet();
                } else {
                    Log.e("Permissions", "denied");
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getView(), fragment.getString(R.string.label_no_storage_permission), 0);
                    snackbar.setAction(fragment.getString(R.string.action_settings), new ProfileActionListener(fragment, 15));
                    snackbar.show();
                }
                break;

        }

    }

}
