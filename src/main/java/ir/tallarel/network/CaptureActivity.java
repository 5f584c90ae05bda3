/*
 * Runs a video capture screen on a CameraView. onCreate finds the views and gives each button a
 * CaptureControlListener, told apart by an integer code. It also registers an activity-result
 * launcher, moves the progress bar and close button below the status bar, and attaches the camera
 * listener and frame processor. It may show a tooltip before calling updateControls, which derives
 * every control's icon and visibility from the camera's recording and audio state. showMenu and
 * hideMenu animate the duration menu and maintain isMenuOpen, which onBackPressed reads so that
 * back closes the menu before leaving.
 */
package ir.tallarel.network;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;

import app.http2.DelegateClickListener;

import com.otaliastudios.cameraview.CameraLogger;

import ir.tallarel.network.app.App;

import app.touch.TimeMenuTouchListener;

import app.ui.CaptureListener;
import app.ui.MediaPayloadReader;
import app.ui.DialogActionListener;
import app.ui.ScanCountdownTimer;
import app.ui.CaptureControlListener;

import app.tasks.DelayedAction;

import ui.base.BaseActivity;

public class CaptureActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    public CameraView cameraView;
    public ImageButton closeButton;
    public FloatingActionButton audioButton, captureButton, toggleButton;
    public FloatingActionButton timeMenuButton;
    public LinearLayout normalVideoLayout, mediumVideoLayout, shortVideoLayout;
    public Animation fabOpenAnim, fabCloseAnim;
    public boolean isMenuOpen;
    public ActivityResultLauncher resultLauncher;
    public int elapsedTime,maxDuration;
    public ProgressBar progressBar;
    public ScanCountdownTimer countDownTimer;
    public RelativeLayout actionsMenuLayout;

    /**
     * Set before onCreate: elapsedTime starts at 0, maxDuration at 15 * 1000 = 15000, and the menu
     * starts closed.
     */
    public CaptureActivity() {
        elapsedTime = 0;
        maxDuration = 15 * 1000;
        isMenuOpen = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        actionsMenuLayout = findViewById(R.id.actions_menu_layout);
        ConstraintLayout timeMenuLayout = findViewById(R.id.time_menu_layout);
        timeMenuLayout.setOnTouchListener(new TimeMenuTouchListener(this, 1));
        normalVideoLayout = findViewById(R.id.normal_video_layout);
        mediumVideoLayout = findViewById(R.id.medium_video_layout);
        shortVideoLayout = findViewById(R.id.short_video_layout);

        final FloatingActionButton oneMinutePlusBtn = findViewById(R.id.fab_time_short_video);
        // All controls share CaptureControlListener and differ only by code: 0, 1 and 2 for the
        // short, medium and normal duration buttons, 3 for the menu button, 4 close, 5 capture, 6
        // toggle and 7 audio. Keep the codes distinct when adding a control.
        oneMinutePlusBtn.setOnClickListener(new CaptureControlListener(this,0));
        final FloatingActionButton fiveMinutesPlushBtn = findViewById(R.id.fab_time_medium_video);
        fiveMinutesPlushBtn.setOnClickListener(new CaptureControlListener(this,1));
        final FloatingActionButton fifteenMinutesPlushBtn = findViewById(R.id.fab_time_normal_video);
        fifteenMinutesPlushBtn.setOnClickListener(new CaptureControlListener(this,2));


        timeMenuButton = findViewById(R.id.fab_time_menu);
        timeMenuButton.setOnClickListener(new CaptureControlListener(this, 3));

        fabOpenAnim = AnimationUtils.loadAnimation(this, R.animator.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(this, R.animator.fab_close);


        // AndroidX requires registration before the activity reaches STARTED, so this call must
        // stay in onCreate rather than move into a click handler.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new DelegateClickListener(this, 4)
        );


        cameraView = findViewById(R.id.camera);
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CaptureControlListener(this, 4));

        captureButton = findViewById(R.id.fab_capture);
        captureButton.setOnClickListener(new CaptureControlListener(this, 5));

        toggleButton = findViewById(R.id.fab_toggle);
        toggleButton.setOnClickListener(new CaptureControlListener(this, 6));

        audioButton = findViewById(R.id.fab_audio);
        audioButton.setOnClickListener(new CaptureControlListener(this, 7));

        // Turns on the camera library's logging at every level.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        Window window = this.getWindow();

        // The status bar color takes effect only with this flag; with a transparent bar the
        // preview shows underneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension; if it is missing, the id is 0 and
        // the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // These casts require progressBar's parent to be a FrameLayout and closeButton's parent to
        // be a CoordinatorLayout, otherwise a ClassCastException is thrown.
        FrameLayout.LayoutParams progressBarParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        // Margins are raw pixels. With a 72 px status bar, the progress bar's top margin becomes
        // 88 and the close button's becomes 56; with height 0, the button gets -16.
        progressBarParams.setMargins(16, statusBarHeight + 16, 16, 0);
        progressBar.setLayoutParams(progressBarParams);

        CoordinatorLayout.LayoutParams closeBtnParams = (CoordinatorLayout.LayoutParams) closeButton.getLayoutParams();
        closeBtnParams.setMargins(0, statusBarHeight - 16, 0, 0);
        closeButton.setLayoutParams(closeBtnParams);

        // Binding to this activity's lifecycle makes the camera open and close with it, so there
        // are no manual open or close calls here.
        cameraView.setLifecycleOwner(this);

        cameraView.addCameraListener(new CaptureListener(this));

        // The camera starts delivering frames once the first processor is added.
        cameraView.addFrameProcessor(new MediaPayloadReader());

        // The tooltip appears only when the app's settings flag is on; its button goes to
        // DialogActionListener with code 0.
        if (App.getInstance().settings.enabled) {
            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setIcon(R.drawable.ic_time);
            ad.setTitle(getString(R.string.label_tooltip));
            ad.setMessage(getString(R.string.label_tooltip_capture_video_time));
            ad.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.action_understand),
                    new DialogActionListener(this, 0)
            );
            ad.show();
        }

        // Applies the initial button state from the camera's current state.
        updateControls();
    }

    public void updateControls() {

        // While recording, only the capture button (showing the stop icon) and the progress bar
        // stay visible; the audio, toggle, close and menu buttons are hidden.
        if (cameraView.isTakingVideo()) {
            captureButton.setImageResource(R.drawable.ic_capture_stop);
            progressBar.setVisibility(View.VISIBLE);
            this.audioButton.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            timeMenuButton.setVisibility(View.GONE);
        } else {
            captureButton.setImageResource(R.drawable.ic_capture_start);
            progressBar.setVisibility(View.GONE);
            this.audioButton.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            timeMenuButton.setVisibility(View.VISIBLE);
        }

        // Any audio mode other than Audio.ON shows the microphone-off icon.
        if (cameraView.getAudio() == Audio.ON) {
            audioButton.setImageResource(R.drawable.ic_capture_micro_on);
        } else {
            audioButton.setImageResource(R.drawable.ic_capture_micro_off);
        }
    }

    /**
     * Static, so the activity is passed in. It hides the actions menu with the close animation,
     * turns the menu button into a plus rotated 45 degrees with an overshoot over 300 ms, and
     * plays the open animation on the three duration rows.
     */
    public static void showMenu(CaptureActivity activity) {
        activity.actionsMenuLayout.startAnimation(activity.fabCloseAnim);
        activity.timeMenuButton.setImageResource(R.drawable.ic_plus);
        ViewCompat.animate(activity.timeMenuButton)
                .rotation(45.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .start();
        activity.shortVideoLayout.startAnimation(activity.fabOpenAnim);
        activity.mediumVideoLayout.startAnimation(activity.fabOpenAnim);
        activity.normalVideoLayout.startAnimation(activity.fabOpenAnim);
        activity.isMenuOpen = true;
    }

    /**
     * Mirror of showMenu: the actions menu reopens, the button rotates back to 0 and the duration
     * rows close. DelayedAction code 15 runs only after the 300 ms rotation ends, while isMenuOpen
     * flips at once.
     */
    public void hideMenu() {
        this.actionsMenuLayout.startAnimation(fabOpenAnim);
        ViewCompat.animate(timeMenuButton)
                .rotation(0.0F)
                .withLayer()
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(10.0F))
                .withEndAction(new DelayedAction(this, 15))
                .start();
        shortVideoLayout.startAnimation(fabCloseAnim);
        mediumVideoLayout.startAnimation(fabCloseAnim);
        normalVideoLayout.startAnimation(fabCloseAnim);
        this.isMenuOpen = false;
    }

    /**
     * updateControls runs last and sets the close button and progress bar visibility from the
     * camera again, so these two lines only hold if the camera has stopped recording.
     */
    public void resetRecordingUi() {
        closeButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The timer field stays null until something assigns it, so the check avoids a
        // NullPointerException when no countdown ran.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        updateControls();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open duration menu; only the next press leaves the screen.
        if (isMenuOpen) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }
}
