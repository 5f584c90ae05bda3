/*
 * Walks a new user through four pager pages and keeps every entered value in public fields of the
 * activity. These values outlive the page views and are written back into fresh views in bindPage.
 * The page listener, click listeners, text watchers, permission callbacks and image result
 * handlers are separate classes, each given this activity (or a holder for it) and a kind number.
 * signUp reads the fields again, validates them, shows the loadingDialog inherited from
 * BaseActivity and queues the request. completeSignup ends the flow by starting the compose screen
 * on a cleared task.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;

import java.io.File;

import app.ui.ActivityHolder;
import app.ui.ImagePickResultHandler;
import app.ui.ParamsRequest;
import app.ui.RegisterClickHandler;
import app.ui.RegisterClickListener;
import app.ui.RegisterPageListener;
import app.ui.RegisterPermissionCallback;
import app.ui.RegisterPickerListener;
import app.ui.RegisterWrapper;
import callbacks.ResponseHandler;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;
import ui.base.BaseActivity;

/**
 * Sign-up, as a pager of four pages: account fields (username, full name, password, email),
 * profile photo, gender and age, and location access. The last page's button sends
 * account.signUp (ParamsRequest 27); its reply goes to ResponseHandler 27, which signs in,
 * uploads the chosen photo and then calls completeSignup.
 */
public class RegisterActivity extends BaseActivity {
    /** Passed around by the page listeners; it selects nothing. */
    public static final int DEFAULT_STATE = 0;

    /** The page layouts, in pager order. */
    public final int[] screenLayouts = {R.layout.register_screen_1, R.layout.register_screen_2,
            R.layout.register_screen_3, R.layout.register_screen_4};
    /** Status bar colour of each page. */
    private static final int[] PAGE_COLORS = {0xFF1565C0, 0xFF00897B, 0xFF6A1B9A, 0xFFEF6C00};

    /**
     * These are the account fields' last known values. bindPage copies them into the fields, and
     * signUp refreshes them from the fields when the fields exist.
     */
    public String username = "";
    public String fullName = "";
    public String password = "";
    public String email = "";
    /** The uploaded photo's URL; the photo itself is uploaded after sign-up, so this stays "". */
    public String extraText = "";
    public String referrer = "";
    /**
     * Read from the app once in onCreate.
     */
    public String language = "";
    public String oauthId = "";
    public int oauthType;
    /** 0 not chosen, 1 male, 2 female. */
    public int gender;
    /** 0 until chosen; otherwise 18 to 100. */
    public int age;

    /** The chosen profile photo (a file in Pictures), "" while none is chosen. */
    public String selectedImagePath = "";
    public String newImageFileName = "";
    public Uri imageUri;
    public Location lastLocation;
    public FusedLocationProviderClient locationClient;

    public ViewPager pager;
    public Button nextButton;
    public Button backButton;
    public LinearLayout markersLayout;
    public EditText usernameField, fullNameField, passwordField, emailField;
    public ImageView avatarView;
    /** The picture of the gender/age and location pages; tapped in animation to point at it. */
    public ImageView imageView;
    public TextView genderLabel, ageLabel;
    public Button grantButton;

    /**
     * Five launchers, each tied to its own callback object; the three permission launchers share
     * RegisterPermissionCallback and differ only by the number given (0, 1, 2).
     */
    public ActivityResultLauncher<String[]> locationPermissionsLauncher;
    public ActivityResultLauncher<String[]> storagePermissionsLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    public ActivityResultLauncher<Intent> imagePickerLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launchers must be registered before the activity is started.
        locationPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new RegisterPermissionCallback(this, 0));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new RegisterPermissionCallback(this, 1));
        storagePermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new RegisterPermissionCallback(this, 2));
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ImagePickResultHandler(this, 1));
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ImagePickResultHandler(this, 0));

        setContentView(R.layout.activity_register);
        // Read once per creation of the activity.
        language = App.getInstance().getLanguage();

        pager = (ViewPager) findViewById(R.id.view_pager);
        markersLayout = (LinearLayout) findViewById(R.id.layout_dots);
        nextButton = (Button) findViewById(R.id.btn_next);
        backButton = (Button) findViewById(R.id.btn_back);

        // With the limit at the page count (4), every page stays instantiated once built, so the
        // view fields set in bindPage stay valid while paging.
        pager.setOffscreenPageLimit(screenLayouts.length);
        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new RegisterPageListener(this));
        // Next and back share one listener class and are told apart by kinds 3 and 2.
        nextButton.setOnClickListener(new RegisterClickListener(this, 3));
        backButton.setOnClickListener(new RegisterClickListener(this, 2));

        // The initial state for page 0 is set directly, since a ViewPager page-change listener is
        // only called on a change, not for the first page.
        buildPageMarkers(0);
        setStatusBarColorForPage(this, 0);
        // Hides back on page 0 and shows any choices already held; views that are not bound yet
        // are skipped.
        refreshPage(this);
    }

    /** Inflates each page and wires its views. */
    private final class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return screenLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // A page is identified by its own view, because instantiateItem returns the inflated
            // page itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, because PagerAdapter
            // expects instantiateItem to add the item to the container.
            View page = LayoutInflater.from(RegisterActivity.this).inflate(screenLayouts[position], container, false);
            bindPage(page, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the view is dropped; the values stay in the activity's fields, and bindPage
            // restores them if the page is built again.
            container.removeView((View) object);
        }
    }

    private void bindPage(View page, int position) {
        // One holder per page build, shared by that page's watchers and click handlers.
        ActivityHolder holder = new ActivityHolder(this);
        switch (position) {
            case 0:
                usernameField = (EditText) page.findViewById(R.id.username);
                fullNameField = (EditText) page.findViewById(R.id.fullname);
                passwordField = (EditText) page.findViewById(R.id.password);
                emailField = (EditText) page.findViewById(R.id.email);
                // The stored text is copied in before the watchers are added, so these setText
                // calls do not fire them.
                usernameField.setText(username);
                fullNameField.setText(fullName);
                passwordField.setText(password);
                emailField.setText(email);
                usernameField.addTextChangedListener(new RegisterWrapper(holder, 0));
                fullNameField.addTextChangedListener(new RegisterWrapper(holder, 1));
                passwordField.addTextChangedListener(new RegisterWrapper(holder, 2));
                emailField.addTextChangedListener(new RegisterWrapper(holder, 3));
                page.findViewById(R.id.terms).setOnClickListener(new RegisterClickHandler(holder, 2));
                break;
            case 1:
                avatarView = (ImageView) page.findViewById(R.id.avatar);
                avatarView.setOnClickListener(new RegisterClickHandler(holder, 3));
                break;
            case 2:
                imageView = (ImageView) page.findViewById(R.id.screen_image);
                genderLabel = (TextView) page.findViewById(R.id.gender);
                ageLabel = (TextView) page.findViewById(R.id.age);
                genderLabel.setOnClickListener(new RegisterClickHandler(holder, 4));
                ageLabel.setOnClickListener(new RegisterClickHandler(holder, 5));
                break;
            // Position 3, the last page; getCount limits positions to 0 through 3.
            default:
                grantButton = (Button) page.findViewById(R.id.grant_button);
                grantButton.setOnClickListener(new RegisterClickHandler(holder, 0));
                break;
        }
        // Run after each page is bound, so that page's labels and photo show existing choices as
        // soon as its views are found.
        refreshPage(this);
    }

    /**
     * Shows the current choices on the pages (photo, gender, age) and the back button on every
     * page but the first.
     */
    public static void refreshPage(RegisterActivity activity) {
        // Every part checks its view for null, because pages may not be bound yet; each part is
        // skipped until its view exists.
        if (activity.backButton != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
            // page 0.
            activity.backButton.setVisibility(activity.pager.getCurrentItem() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (activity.avatarView != null && activity.selectedImagePath.length() > 0) {
            // Cleared first because ImageView skips reloading when given a URI equal to its
            // current one, so a changed file at the same path would not be read again.
            activity.avatarView.setImageURI(null);
            // The file is shared through the app's FileProvider, with authority packageName plus
            // ".provider", instead of as a plain file URI.
            activity.avatarView.setImageURI(FileProvider.getUriForFile(App.getInstance().getApplicationContext(),
                    App.getInstance().getPackageName() + ".provider", new File(activity.selectedImagePath)));
        }
        if (activity.genderLabel != null) {
            // Any gender other than 1 or 2, including 0, shows the choose prompt.
            activity.genderLabel.setText(activity.gender == 1 ? activity.getString(R.string.label_male)
                    : activity.gender == 2 ? activity.getString(R.string.label_female)
                    : activity.getString(R.string.action_choose_gender));
        }
        if (activity.ageLabel != null) {
            // Example: age 0 (not chosen) shows the page title as a prompt, while age 25 shows
            // "25"; any value under 18 shows the prompt.
            activity.ageLabel.setText(activity.age >= 18 ? Integer.toString(activity.age)
                    : activity.getString(R.string.register_screen_3_title));
        }
    }

    /** One dot per page; the current page's dot is white, the others dimmed. */
    public void buildPageMarkers(int current) {
        // Rebuilt from scratch, so repeated calls never add extra dots. With four pages and
        // current 2, the third dot is white and the other three are dimmed.
        markersLayout.removeAllViews();
        for (int i = 0; i < screenLayouts.length; i++) {
            TextView dot = new TextView(this);
            dot.setText("\u2022");
            dot.setTextSize(35);
            // 0x80FFFFFF is white at about half alpha in ARGB.
            dot.setTextColor(i == current ? Color.WHITE : 0x80FFFFFF);
            markersLayout.addView(dot);
        }
    }

    public void setStatusBarColorForPage(Activity activity, int page) {
        // page must be 0 to 3. PAGE_COLORS has one entry per page, and a larger index throws
        // ArrayIndexOutOfBoundsException.
        activity.getWindow().setStatusBarColor(PAGE_COLORS[page]);
    }

    /** A short grow-and-back pulse that points the user at a view. */
    public void animateTap(View view) {
        if (view == null) return;
        // Scales to 120% over 150 ms, then back to 100% over another 150 ms; the second animation
        // starts from the end action, so the two run in order.
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
    }

    /** Asks where the photo comes from: entry 0 the gallery, entry 1 the camera. */
    public void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.dlg_choice_image_title));
        builder.setItems(new CharSequence[]{getText(R.string.action_gallery), getText(R.string.action_camera)},
                new RegisterPickerListener(this, 4));
        builder.show();
    }

    /**
     * Sends the sign-up when the account fields are valid; otherwise goes back to the first page,
     * where the fields show their errors.
     */
    public void signUp() {
        // Each value is re-read from its field when the field exists, otherwise the stored value
        // is kept; only the password is not trimmed.
        username = usernameField == null ? username : usernameField.getText().toString().trim();
        fullName = fullNameField == null ? fullName : fullNameField.getText().toString().trim();
        password = passwordField == null ? password : passwordField.getText().toString();
        email = emailField == null ? email : emailField.getText().toString().trim();
        // Example: username "anna" (4 characters) fails at once; "annab" with full name "A" fails
        // on the 2-character minimum. Any failure returns to page 0 without sending a request.
        if (username.length() < 5 || !InputValidator.isValidUsername(username) || fullName.length() < 2
                || password.length() < 6 || !InputValidator.isValidPassword(password) || !InputValidator.isValidEmail(email)) {
            pager.setCurrentItem(0);
            // Writing the trimmed username back into the field also runs that field's text
            // watcher.
            if (usernameField != null) usernameField.setText(username);
            return;
        }
        // When offline, only a toast is shown and the dialog is never opened.
        if (!App.getInstance().isConnected()) {
            android.widget.Toast.makeText(this, R.string.msg_network_error, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before queuing and closed through hideProgress; the request runs asynchronously,
        // so signUp returns while it is pending.
        loadingDialog.show();
        ParamsRequest request = new ParamsRequest(this, "https://api.example/api/v2/method/account.signUp",
                new ResponseHandler(this, 27), new ResponseHandler(this, 29), 27);
        App.getInstance().addToRequestQueue(request);
    }

    public void hideProgress() {
        // Checks isShowing first, so it can be called whether or not the dialog is up.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** The account exists and is signed in: opens the app on a fresh task. */
    public static void completeSignup(RegisterActivity activity) {
        // The dialog is closed before the activity finishes.
        activity.hideProgress();
        App.onSignedIn();
        Intent intent = new Intent(activity, TallarelComposeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task before the compose
        // screen starts, so back cannot return to sign-up.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps one page at a time; only on page 0 does it leave the activity.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            refreshPage(this);
        } else {
            super.onBackPressed();
        }
    }
}
