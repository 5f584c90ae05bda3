/*
 * Handles choices in several dialogs of the registration screen, with the mode set at construction
 * saying which dialog this is. Age and gender picks turn the clicked index into a value on
 * RegisterActivity and then refresh the page. The photo dialog either opens the JPEG document
 * picker or, with camera permission, starts a capture into a newly named file in the public
 * Pictures folder. Without permission it launches the camera permission request instead.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.app.App;

import java.io.File;

import net.rentarex.InputValidator;

public final class RegisterPickerListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RegisterActivity activity;

    public RegisterPickerListener(final RegisterActivity registerActivity, final int mode) {
        this.mode = mode;
        this.activity = registerActivity;
    }

    // Mode 0 picks the age, 2 the gender, 1 and 3 cancel, any other picks the photo source.
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.mode) {
            case 0: {
                // Ages start at 18, so index 0 gives 18 and index 7 gives 25.
                this.activity.age = n + 18;
                RegisterActivity.refreshPage(this.activity);
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                return;
            }
            case 2: {
                // Gender values start at 1, so the first option gives 1 and the second gives 2.
                this.activity.gender = n + 1;
                RegisterActivity.refreshPage(this.activity);
                return;
            }
            case 3: {
                dialogInterface.dismiss();
                return;
            }
            default: {
                if (n == 0) {
                    final Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/jpeg");
                    this.activity.imagePickerLauncher.launch(intent);
                    return;
                }
                if (new InputValidator(this.activity).hasCameraPermission()) {
                    try {
                        // The file name and URI are stored on the activity before launching,
                        // because the camera writes to that URI and its result comes back later
                        // through cameraLauncher.
                        this.activity.newImageFileName = InputValidator.generateFileName() + ".jpg";
                        this.activity.imageUri = FileProvider.getUriForFile(App.getInstance().getApplicationContext(), App.getInstance().getPackageName() + ".provider", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), this.activity.newImageFileName));
                        final Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent2.putExtra("output", this.activity.imageUri);
                        // Flags 1 and 2 grant the camera app read and write access to the URI.
                        intent2.addFlags(1);
                        intent2.addFlags(2);
                        this.activity.cameraLauncher.launch(intent2);
                    }
                    catch (Exception ex) {
                        // A failure here, for example from getUriForFile, only shows a toast and
                        // leaves the earlier fields set.
                        Toast.makeText(this.activity, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    this.activity.permissionLauncher.launch("android.permission.CAMERA");
                }
            }
        }
    }
}
