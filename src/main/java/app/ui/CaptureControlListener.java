package app.ui;

import android.view.View;

import com.otaliastudios.cameraview.CameraView;

import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.app.App;

import java.io.File;

/**
 * One listener class serves every capture control. action picks the control, and any value outside
 * 0 to 6 toggles audio.
 */
public final class CaptureControlListener implements View.OnClickListener {

    public final int action;
    public final CaptureActivity activity;

    public CaptureControlListener(CaptureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {

            // Cases 0 to 2 only differ in the recording limit they store: 15000, 30000 or 60000
            // ms, that is 15, 30 or 60 seconds. Each then toggles the menu, the same way case 3
            // does.
            case 0: {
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
                this.activity.cameraView.j();
                this.activity.finish();
                break;
            }

            case 5: {
                if (this.activity.cameraView.g()) {
                    this.activity.cameraView.j();
                    this.activity.resetRecordingUi();
                } else {
                    // Every recording goes to the same temp file, so a new take replaces the last
                    // one. UploadDialogCallback reads this exact path when the capture screen
                    // returns.
                    File target = new File(App.getInstance().tempDir, "src_video.mp4");
                    CameraView camera = this.activity.cameraView;
                    int duration = this.activity.maxDuration;
                    // The current limit is read before the new one is set, and it is handed to the
                    // listener added to the camera.
                    int oldDuration = camera.getVideoMaxDuration();

                    f4.h listener = new f4.h(camera, oldDuration, 0);
                    camera.F.add(listener);
                    camera.setVideoMaxDuration(duration);

                    f4.p_2 result = new f4.p_2();
                    h4.c0_2 recorder = camera.C;
                    h4.c_2 task = new h4.c_2(recorder, target, result, null, 2);
                    recorder.d_2.e("take video", p4.d.BIND, task);

                    camera.x.post(new f4.g_2(camera, 0));
                }
                break;
            }

            case 6: {
                if (this.activity.cameraView.C.h_2 == null && !this.activity.cameraView.g()) {
                    this.activity.cameraView.getFacing();
                    this.activity.cameraView.l();
                }
                break;
            }

            // Any action above 6 lands here. ON becomes OFF, and any other audio value becomes ON.
            // updateControls then redraws the buttons to match.
            default: {

                g4.a_2 target = this.activity.cameraView.getAudio() == g4.a_2.ON ? g4.a_2.OFF
                        : g4.a_2.ON;
                this.activity.cameraView.setAudio(target);
                this.activity.updateControls();
            }
        }
    }
}
