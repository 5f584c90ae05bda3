/*
 * Reacts to camera recording events for a CaptureActivity by driving its progress bar, countdown
 * timer and controls, and by opening the preview screen when a recording reached its length limit.
 * Recording start resets elapsed time and progress and starts a fresh timer sized to maxDuration,
 * and both recording end and each taken video finish with resetRecordingUi.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.VideoResult;

import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.CapturePreviewActivity;

import java.io.File;

public final class CaptureListener extends CameraListener {
    public final CaptureActivity activity;

    public CaptureListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoRecordingEnd() {
        activity.resetRecordingUi();
    }

    @Override
    public final void onCameraError(CameraException error) {

    }

    @Override
    public final void onVideoTaken(VideoResult result) {
        // A video counts as complete when it is within one second of the limit: maxDuration 15000
        // with elapsedTime 14200 gives 15200, which is at least 15000, so the preview opens; a
        // shorter clip launches nothing.
        if ((activity.elapsedTime + 1000) >= activity.maxDuration) {
            // recorded video file
            File output = result.getFile();
            if (output == null) {
                throw new RuntimeException("File is only available when takeVideo(File) is used.");
            }
            if (output.exists()) {
                Intent previewActivity = new Intent(activity, CapturePreviewActivity.class);
                activity.resultLauncher.launch(previewActivity);
            }
        }
        activity.resetRecordingUi();
    }

    @Override
    public final void onVideoRecordingStart() {
        activity.closeButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.elapsedTime = 0;
        activity.progressBar.setProgress(0);
        activity.progressBar.setMax(activity.maxDuration);
        activity.countDownTimer = new ScanCountdownTimer(activity, activity.maxDuration, 0);
        activity.countDownTimer.start();
        activity.updateControls();
    }
}
