/*
 * Handles taps on the video capture screen's controls, with the action code given at construction
 * choosing the branch in onClick. Codes 0 to 2 set a recording limit and toggle the menu, 3 only
 * toggles the menu, 4 stops and closes the screen, 5 starts or stops a recording, 6 flips the
 * camera, and any other code toggles sound. State lives on the activity: the limit buttons write
 * maxDuration and a new take reads it, so a limit picked during a take applies only to the next
 * one.
 */
package app.ui;

import android.view.View;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;

import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.app.App;

import java.io.File;

public final class CaptureControlListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; every code outside 0 to 6 falls into the audio toggle.
     */
    public final int action;
    public final CaptureActivity activity;

    public CaptureControlListener(CaptureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {

            case 0: {
                // CameraView durations are in milliseconds, so this is a 15-second limit; cases 1
                // and 2 give 30 and 60 seconds.
                this.activity.maxDuration = 15000;
                if (this.activity.isMenuOpen) {
                    this.activity.hideMenu();
                } else {
                    CaptureActivity.showMenu(this.activity);
                }
                break;
            }

            case 1: {
                this.activity.maxDuration = 30000;
                if (this.activity.isMenuOpen) {
                    this.activity.hideMenu();
                } else {
                    CaptureActivity.showMenu(this.activity);
                }
                break;
            }

            case 2: {
                this.activity.maxDuration = 60000;
                if (this.activity.isMenuOpen) {
                    this.activity.hideMenu();
                } else {
                    CaptureActivity.showMenu(this.activity);
                }
                break;
            }

            case 3: {
                if (this.activity.isMenuOpen) {
                    this.activity.hideMenu();
                } else {
                    CaptureActivity.showMenu(this.activity);
                }
                break;
            }

            case 4: {
                // Any take in progress is stopped before the screen closes.
                this.activity.cameraView.stopVideo();
                this.activity.finish();
                break;
            }

            case 5: {
                if (this.activity.cameraView.isTakingVideo()) {
                    this.activity.cameraView.stopVideo();
                    // resetRecordingUi runs only on this manual stop path, not when a take ends by
                    // reaching its limit.
                    this.activity.resetRecordingUi();
                } else {
                    // Every take writes to the same temp file name, and the upload callback's type
                    // 5 branch reads this name back, so the two must match.
                    File target = new File(App.getInstance().tempDir, "src_video.mp4");
                    CameraView camera = this.activity.cameraView;
                    int duration = this.activity.maxDuration;
                    // takeVideo(file, duration) sets the limit for this take only; the camera puts
                    // the previous limit back when the take ends.
                    camera.takeVideo(target, duration);
                }
                break;
            }

            case 6: {
                // The facing is not switched while a take is running.
                if (!this.activity.cameraView.isTakingVideo()) {
                    this.activity.cameraView.toggleFacing();
                }
                break;
            }

            default: {

                // Flips between ON and OFF, and updateControls is called after the change.
                Audio target = this.activity.cameraView.getAudio() == Audio.ON ? Audio.OFF
                        : Audio.ON;
                this.activity.cameraView.setAudio(target);
                this.activity.updateControls();
            }
        }
    }
}
