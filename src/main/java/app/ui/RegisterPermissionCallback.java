/*
 * Handles permission results for RegisterActivity in three variants chosen by kind: 0 for a
 * multi-permission location request, 1 for a single camera permission, and any other value for a
 * multi-permission storage request. A grant moves on, either to a last-known-location lookup or to
 * the image source dialog. A denial either resets the grant button or shows a snackbar whose
 * action is a RegisterClickListener. The location branch writes the activity's locationClient and
 * changes grantButton, so that button must already exist when the result arrives.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;

import ir.tallarel.network.R;
import ir.tallarel.network.RegisterActivity;

import java.util.Map;

public final class RegisterPermissionCallback implements ActivityResultCallback {
    public final int kind;
    public final RegisterActivity activity;

    public RegisterPermissionCallback(RegisterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object output) {
        switch (this.kind) {
            case 0:
                RegisterActivity locationHandler = this.activity;
                Map<String, Boolean> locationPermissionResultGroup = (Map<String, Boolean>) output;
                // Starts true and drops to false on any denied entry, so every requested
                // permission must be granted; an empty result map counts as approved.
                boolean locationPermissionApproved = true;
                for (Map.Entry<String, Boolean> singleLocationPermissionResult : locationPermissionResultGroup.entrySet()) {
                    if (!singleLocationPermissionResult.getValue()) {
                        locationPermissionApproved = false;
                    }
                }
                if (locationPermissionApproved) {
                    // Permission is granted
                    Log.e("Permissions", "granted");
                    // set location service
                    LocationManager locationManager = (LocationManager) locationHandler.getSystemService(Context.LOCATION_SERVICE);
                    // The location lookup runs only when the GPS provider is on; otherwise the
                    // branch still animates and disables the button without looking up a location.
                    boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (isGpsEnabled) {
                        // If only coarse location was requested and granted, this check fails and
                        // no lookup starts even though every map entry was true. Passing the
                        // activity to addOnCompleteListener scopes the listener, so it is removed
                        // when the activity stops.
                        if (ContextCompat.checkSelfPermission(locationHandler, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            // start requesting location
                            locationHandler.locationClient = LocationServices.getFusedLocationProviderClient(locationHandler);
                            // Get user location details
                            locationHandler.locationClient.getLastLocation().addOnCompleteListener(locationHandler, new ImagePickResultHandler(locationHandler, 0));
                        }
                    }

                    // start animation
                    locationHandler.animateTap(locationHandler.imageView);
                    // After a grant the button stays disabled with the success text, which blocks
                    // a repeated request.
                    locationHandler.grantButton.setEnabled(false);
                    locationHandler.grantButton.setText(R.string.action_grant_access_success);
                } else {
                    // Permission not granted message
                    Log.e("Permissions", "denied");
                    // re-enable grant button
                    locationHandler.grantButton.setEnabled(true);
                    // reset grant button text
                    locationHandler.grantButton.setText(R.string.action_grant_access);
                }
                break;
            case 1:
                RegisterActivity cameraPermissionListener = this.activity;
                // Unboxing throws NullPointerException if the result is null.
                Boolean cameraApproved = (Boolean) output;
                if (cameraApproved) {
                    // Permission is granted
                    Log.e("Permissions", "Permission is granted");
                    cameraPermissionListener.showImageSourceDialog();
                } else {
                    // Permission is revoked
                    Log.e("Permissions", "denied");
                    // Anchored on android.R.id.content, the activity's root content view; a
                    // duration of 0 matches Snackbar.LENGTH_LONG.
                    final com.google.android.material.snackbar.Snackbar permissionResult = com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), cameraPermissionListener.getString(R.string.label_no_camera_permission), 0);
                    permissionResult.setAction(cameraPermissionListener.getString(R.string.action_settings), new RegisterClickListener(cameraPermissionListener, 0));
                    permissionResult.show();
                    // something went wrong or without permission.
                }
                break;
            default:
                RegisterActivity storagePermissionListener = this.activity;
                Map<String, Boolean> storagePermissionResult = (Map<String, Boolean>) output;
                boolean storagePermissionState = false;
                String storagePermissionType;
                // From API level TIRAMISU onward, READ_MEDIA_IMAGES is the permission that
                // decides; before that, READ_EXTERNAL_STORAGE does.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    storagePermissionType = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    storagePermissionType = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                // loop through results callback and look for our storage permission
                for(Map.Entry<String, Boolean> singlePermissionResult: storagePermissionResult.entrySet()) {
                    // Unlike the location case, only this one entry decides, and a missing entry
                    // leaves the state false.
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
                    final com.google.android.material.snackbar.Snackbar permissionResult = com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), storagePermissionListener.getString(R.string.label_no_storage_permission), 0);
                    permissionResult.setAction(storagePermissionListener.getString(R.string.action_settings), new RegisterClickListener(storagePermissionListener, 1));
                    permissionResult.show();
                }
        }
    }
}
