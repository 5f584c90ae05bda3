/*
 * Acts on the choice made in the gallery editor's image-source dialog, starting one of the
 * fragment's three activity launchers. The picker path hands the system document picker to
 * galleryLauncher. The camera path needs camera permission: with it, the photo target is a
 * FileProvider URI for image.jpg in the app's temp directory and the capture goes to fileLauncher;
 * without it, permissionLauncher asks for the permission.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ir.tallarel.network.app.App;

import java.io.File;

import net.rentarex.InputValidator;

public final class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final GalleryEditorFragment fragment;
    public final int mode;

    public ImagePickerDialogListener(final GalleryEditorFragment fragment, int n) {
        this.mode = n;
        this.fragment = fragment;
    }

    // Mode 0: option 0 picks an image from documents, any other option takes a photo.
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.mode) {
            case 0: {
                if (n == 0) {
                    final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/jpeg");
                    this.fragment.galleryLauncher.launch(intent);
                    return;
                }
                // Without camera permission no capture starts in this call; only the permission
                // request is launched.
                if (new InputValidator(this.fragment.getActivity()).hasCameraPermission()) {
                    try {
                        // The URI authority is the package name plus ".provider", which must match
                        // a declared FileProvider covering tempDir, or getUriForFile throws and
                        // the catch shows the error toast. The fixed name means each capture
                        // overwrites the last image.jpg.
                        final Uri uriForFile = FileProvider.getUriForFile(App.getInstance().getApplicationContext(), App.getInstance().getPackageName() + ".provider", new File(App.getInstance().tempDir, "image.jpg"));
                        final Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent2.putExtra("output", uriForFile);
                        // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                        // FLAG_GRANT_WRITE_URI_PERMISSION, letting the camera app write the photo
                        // to the URI.
                        intent2.addFlags(1);
                        intent2.addFlags(2);
                        this.fragment.fileLauncher.launch(intent2);
                        return;
                    }
                    catch (Exception ex) {
                        Toast.makeText(this.fragment.getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                else {
                    this.fragment.permissionLauncher.launch("android.permission.CAMERA");
                    return;
                }
            }
            // Any mode other than 0 only closes the dialog.
            default: {
                dialogInterface.dismiss();
            }
        }
    }
}
