/*
 * Receives results for a RegisterActivity: activity results from launched intents, and the
 * completion of a last-location task. Mode 1 copies a picked image into the public Pictures folder
 * as a JPEG turned upright from its EXIF orientation. It writes through MediaStore on Android 10
 * and later or to a plain file before that, then points selectedImagePath at the copy and reloads
 * the avatar. Any other mode assumes the image already sits in Pictures under newImageFileName and
 * only reloads the avatar. The location result is stored on the activity, and its coordinates on
 * App.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.app.App;

import net.rentarex.InputValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One instance can serve as an activity-result callback and as a location-task listener; mode only
 * affects handleResult.
 */
public final class ImagePickResultHandler implements OnCompleteListener, ActivityResultCallback {
    public final int mode;
    public final RegisterActivity activity;

    public ImagePickResultHandler(RegisterActivity registerActivity, int mode) {
        this.mode = mode;
        this.activity = registerActivity;
    }

    /**
     * -1 is Activity.RESULT_OK; a cancelled or failed result leaves every field unchanged in both
     * branches.
     */
    public final void handleResult(ActivityResult activityResult) {
        switch (this.mode) {
            default:
                if (activityResult.getResultCode() == -1) {
                    // Modes other than 1 copy nothing: the path is built from newImageFileName,
                    // which must already be set, and the avatar is loaded from that file.
                    this.activity.selectedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + this.activity.newImageFileName;
                    this.activity.selectedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + this.activity.newImageFileName;
                    // Clearing the URI first makes the ImageView reload even when the new URI
                    // equals the old one.
                    this.activity.avatarView.setImageURI(null);
                    this.activity.avatarView.setImageURI(FileProvider.getUriForFile(App.getInstance().getApplicationContext(), "ir.tallarel.network.provider", new File(this.activity.selectedImagePath)));
                    RegisterActivity.refreshPage(this.activity);
                    return;
                }
                return;
            case 1:
                // Mode 1 also needs the result's Intent, whose data is the picked image's URI.
                if (activityResult.getResultCode() == -1 && activityResult.getData() != null) {
                    RegisterActivity registerActivity = this.activity;
                    registerActivity.imageUri = activityResult.getData().getData();
                    // A new file name is made for each pick, so earlier copies are not
                    // overwritten.
                    this.activity.newImageFileName = InputValidator.generateFileName() + ".jpg";
                    InputValidator imageHelper = new InputValidator(App.getInstance().getApplicationContext());
                    Uri imageUri = this.activity.imageUri;
                    String fileName = this.activity.newImageFileName;
                    Context context = imageHelper.context;
                    String relativePath = Environment.DIRECTORY_PICTURES;
                    Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Copy the picked image into the public Pictures folder, rotated upright
                    OutputStream outputStream = null;
                    Uri insertedUri = null;
                    try {
                        // If decodeBitmap returns null, MediaStore is tried. If both fail, bitmap
                        // stays null, compress throws, and the outer catch discards the copy.
                        Bitmap bitmap = imageHelper.decodeBitmap(imageUri);
                        if (bitmap == null) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(App.getInstance().getApplicationContext().getContentResolver(), imageUri);
                            } catch (Exception e) {
                                Log.e("appdev", "MediaStore error");
                            }
                        }
                        int orientation;
                        // From API 29 the copy is a new MediaStore row under Pictures, written
                        // through the resolver; orientation stays 1 (normal) if the EXIF read
                        // fails.
                        if (Build.VERSION.SDK_INT >= 29) {
                            ContentValues values = new ContentValues();
                            // These keys are the MediaStore display name, MIME type and relative
                            // path columns.
                            values.put("_display_name", fileName);
                            values.put("mime_type", "image/jpeg");
                            values.put("relative_path", relativePath);
                            ContentResolver contentResolver = context.getContentResolver();
                            insertedUri = contentResolver.insert(collectionUri, values);
                            outputStream = contentResolver.openOutputStream(insertedUri);
                            orientation = 1;
                            // try-with-resources closes the source stream; only an IOException is
                            // caught here, and orientation then keeps 1.
                            try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
                                orientation = new ExifInterface(inputStream).getAttributeInt("Orientation", 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Before API 29 the JPEG goes straight to a file in Pictures, and EXIF
                            // is read from the path that InputValidator.getPath resolves. An
                            // exception there reaches the outer catch after the stream is already
                            // open.
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
                            outputStream = new FileOutputStream(file);
                            orientation = new ExifInterface(InputValidator.getPath(imageUri)).getAttributeInt("Orientation", 0);
                        }
                        // EXIF orientation: 3 = 180 degrees, 6 = 90 degrees, 8 = 270 degrees
                        if (orientation != 3) {
                            if (orientation != 6) {
                                if (orientation == 8) {
                                    bitmap = InputValidator.rotateImage(bitmap, 270.0F);
                                }
                            } else {
                                bitmap = InputValidator.rotateImage(bitmap, 90.0F);
                            }
                        } else {
                            bitmap = InputValidator.rotateImage(bitmap, 180.0F);
                        }
                        // Quality 90 of 100. On failure the outer catch closes the stream and
                        // removes the partial copy.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        Log.e("appdev saveImg()", e.getMessage());
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (insertedUri != null) {
                            context.getContentResolver().delete(insertedUri, null, null);
                        } else if (outputStream != null) {
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName).delete();
                        }
                        return;
                    }
                    // The path is set and the avatar refreshed only after a successful copy.
                    this.activity.selectedImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + this.activity.newImageFileName;
                    this.activity.avatarView.setImageURI(null);
                    this.activity.avatarView.setImageURI(FileProvider.getUriForFile(App.getInstance().getApplicationContext(), App.getInstance().getPackageName() + ".provider", new File(this.activity.selectedImagePath)));
                    // refreshPage runs after the avatar is set, as in the other branch.
                    RegisterActivity.refreshPage(this.activity);
                    return;
                }
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // A successful task with a null result is treated like a failure and only logged.
        if (task.isSuccessful() && task.getResult() != null) {
            // The result is cast to Location, and its coordinates are also copied to App's lat and
            // lng.
            this.activity.lastLocation = (Location) task.getResult();
            App.getInstance().lat = this.activity.lastLocation.getLatitude();
            App.getInstance().lng = this.activity.lastLocation.getLongitude();
            return;
        }
        // For a successful task with a null result, getException is null, so the log carries no
        // throwable.
        Log.d("GPS", "getLastLocation:exception", task.getException());
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The cast assumes the launcher delivers ActivityResult objects.
        handleResult((ActivityResult) obj);
    }
}
