/*
 * Handles clicks in the dialogs of the new-item screen, choosing behaviour by action. Action 0
 * cancels, 1 clears the chosen location, 2 picks an image source from a list, and any other action
 * dismisses. Results of the launched pickers come back through the activity result launchers held
 * on NewItemFragment.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.app.App;

import net.rentarex.InputValidator;

import java.io.File;

public final class PhotoPickerDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final NewItemFragment fragment;

    public PhotoPickerDialogListener(NewItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                dialog.cancel();
                break;
            }
            case 1: {
                // The location resets to empty strings and 0.0 coordinates, and the label is then
                // redrawn from those values.
                this.fragment.item.country = "";
                this.fragment.item.city = "";
                this.fragment.item.lat = 0.0;
                this.fragment.item.lng = 0.0;
                this.fragment.updateLocationLabel();
                break;
            }
            case 2: {
                // which is the tapped list row: row 0 opens the system document picker for JPEG
                // images, and any other row uses the camera.
                if (which != 0) {
                    new InputValidator(this.fragment.getActivity());
                    if (InputValidator.hasCameraPermission()) {
                        try {
                            // The generated file name is stored on the fragment before the capture
                            // starts; any failure below resets it to an empty string.
                            this.fragment.pendingCaption = InputValidator.generateFileName() + ".jpg";
                            final Context appContext = App.getInstance().getApplicationContext();
                            final String androidAuthority = App.getInstance().getPackageName() + ".provider";
                            final File mediaFile = new File(App.getInstance().tempDir, this.fragment.pendingCaption);

                            // getUriForFile throws if the authority (package name plus
                            // ".provider") or the temp directory is not covered by the
                            // FileProvider configuration; the catch turns that into a toast.
                            final Uri uri = FileProvider.getUriForFile(appContext, androidAuthority, mediaFile);
                            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // The grant flags let the camera app write the photo to the content
                            // URI given as EXTRA_OUTPUT.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            this.fragment.imagePickerLauncher.launch(intent);
                        } catch (Exception e) {
                            Log.e("Camera", "Error occured. Please try again later.", e);
                            this.fragment.pendingCaption = "";
                            Toast.makeText(App.getInstance().getApplicationContext(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Without camera permission, only the permission request is launched; the
                        // camera does not open, so the user has to choose the camera again.
                        this.fragment.locationPermissionLauncher.launch(Manifest.permission.CAMERA);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/jpeg");
                    // The chosen document comes back through videoPickerLauncher.
                    this.fragment.videoPickerLauncher.launch(intent);
                }

                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
