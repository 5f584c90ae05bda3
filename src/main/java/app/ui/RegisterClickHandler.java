/*
 * Handles clicks on several controls of the registration screen, with kind choosing the action.
 * Kind 0 asks for location permission, 1 hides the keyboard and starts sign-up, and 2 opens the
 * terms page. Kind 3 asks for image permission or shows the image source dialog, 4 shows a gender
 * picker, and any other kind shows an age picker. Every branch casts owner.activity to
 * RegisterActivity, so the holder must hold one. Picks and cancels go to RegisterPickerListener,
 * using kinds 0 and 1 for age and 2 and 3 for gender.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.tallarel.network.R;
import ir.tallarel.network.RegisterActivity;
import ir.tallarel.network.WebViewActivity;

import net.rentarex.InputValidator;

public final class RegisterClickHandler implements View.OnClickListener {
    public final int kind;
    public final ActivityHolder owner;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ActivityHolder owner = this.owner;
        switch (kind) {
            case 0:
                {
                    RegisterActivity activity = (RegisterActivity) owner.activity;
                    int defaultState = RegisterActivity.DEFAULT_STATE;
                    // checkSelfPermission returns 0 when a permission is granted, so the request
                    // goes out only when neither fine nor coarse location is granted; if either is
                    // already granted, the click does nothing. Whether or not a rationale is due,
                    // the same two permissions are requested through the activity's launcher.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0
                            && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                "android.permission.ACCESS_COARSE_LOCATION")
                                && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                "android.permission.ACCESS_FINE_LOCATION")) {
                            activity.locationPermissionsLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"});
                        } else {
                            activity.locationPermissionsLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                    "android.permission.ACCESS_COARSE_LOCATION"});
                        }
                    }
                    return;
                }
            case 1:
                {
                    RegisterActivity activity = (RegisterActivity) owner.activity;
                    int defaultState = RegisterActivity.DEFAULT_STATE;
                    View currentFocus = activity.getCurrentFocus();
                    // If a view has focus, the soft keyboard is hidden from its window before
                    // signUp runs; "input_method" is the input method service name.
                    if (currentFocus != null) {
                        ((InputMethodManager) activity.getSystemService("input_method"))
                                .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                    ((RegisterActivity) owner.activity).signUp();
                    return;
                }
            case 2:
                {
                    Intent intent = new Intent((RegisterActivity) owner.activity, WebViewActivity.class);
                    // The terms page opens in WebViewActivity, titled with a string resource.
                    intent.putExtra("url", "https://social.example/api/v2/method/app.terms");
                    Context context = (RegisterActivity) owner.activity;
                    intent.putExtra("title", context.getText(R.string.signup_label_terms_and_policies));
                    context.startActivity(intent);
                    return;
                }
            case 3:
                {
                    new InputValidator(((RegisterActivity) owner.activity).getApplicationContext());
                    // hasStoragePermission is called statically after an InputValidator has been
                    // built with the application context.
                    boolean granted = InputValidator.hasStoragePermission();
                    RegisterActivity activity = (RegisterActivity) owner.activity;
                    if (!granted) {
                        // API 33 and later request READ_MEDIA_IMAGES, and older versions request
                        // the external storage pair; when the permission is already held, the
                        // image source dialog opens instead.
                        int sdkInt = Build.VERSION.SDK_INT;
                        ActivityResultLauncher launcher = activity.storagePermissionsLauncher;
                        if (sdkInt >= 33) {
                            launcher.launch(new String[]{"android.permission.READ_MEDIA_IMAGES"});
                        } else {
                            launcher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE"});
                        }
                    } else {
                        int defaultState = RegisterActivity.DEFAULT_STATE;
                        activity.showImageSourceDialog();
                    }
                    return;
                }
            case 4:
                {
                    RegisterActivity activity = (RegisterActivity) owner.activity;
                    int defaultState = RegisterActivity.DEFAULT_STATE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                    // In the gender list, position 0 is male and position 1 is female.
                    adapter.add(activity.getString(R.string.label_male));
                    adapter.add(activity.getString(R.string.label_female));
                    builder.setTitle(activity.getText(R.string.action_choose_gender));
                    builder.setAdapter(adapter, new RegisterPickerListener(activity, 2));
                    builder.setNegativeButton("Cancel", new RegisterPickerListener(activity, 3));
                    builder.create().show();
                    return;
                }
            // Any kind above 4 or below 0 lands here.
            default:
                {
                    RegisterActivity activity = (RegisterActivity) owner.activity;
                    int defaultState = RegisterActivity.DEFAULT_STATE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
                    // Ages run from 18 to 100 inclusive, 83 entries, so list position p stands for
                    // age 18 + p: position 0 is "18" and position 82 is "100".
                    for (int age = 18; age < 101; age++) {
                        adapter.add(Integer.toString(age));
                    }
                    builder.setTitle(activity.getText(R.string.register_screen_3_title));
                    builder.setAdapter(adapter, new RegisterPickerListener(activity, 0));
                    builder.setNegativeButton("Cancel", new RegisterPickerListener(activity, 1));
                    builder.create().show();
                    return;
                }
        }
    }

    public RegisterClickHandler(ActivityHolder holder, int kind) {
        this.kind = kind;
        this.owner = holder;
    }
}
