/*
 * Camera callbacks tying a CameraView to a RoundVideoRecorder: recording starts when the camera
 * opens, and each finished clip is handed to the recorder's listener or deleted.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;

import com.otaliastudios.cameraview.CameraView;

import java.io.File;

public final class RoundVideoListener extends CameraListener {
    public final /* synthetic */ RoundVideoRecorder recorder;
    public final /* synthetic */ CameraView cameraView;

    public RoundVideoListener(RoundVideoRecorder roundVideoRecorder, CameraView cameraView) {
        this.recorder = roundVideoRecorder;
        this.cameraView = cameraView;
    }

    /**
     * Recording starts only when recordingEnabled is set and the camera is not already taking a video.
     */
    @Override
    public final void onCameraOpened(CameraOptions options) {
        Intrinsics.checkNotNullParameter(options, "options");
        RoundVideoRecorder roundVideoRecorder = this.recorder;
        if (roundVideoRecorder.recordingEnabled) {
            if (!this.cameraView.isTakingVideo()) {
                roundVideoRecorder.startRecording();
            }
        }
    }

    @Override
    public final void onVideoTaken(VideoResult videoResult) {
        // A null file means the clip was not taken into a file, which ends in the exception below.
        File file = videoResult.getFile();
        if (file != null) {
            RoundVideoRecorder roundVideoRecorder = this.recorder;
            // Clips that were cancelled or shorter than 800 ms are discarded
            if (!roundVideoRecorder.cancelled) {
                // Measured from the startTime set in startRecording; started at 1000 and finished
                // at 1700 gives 700 ms, so the file is deleted.
                if (System.currentTimeMillis() - roundVideoRecorder.startTime >= 800) {
                    Function1 function1 = roundVideoRecorder.listener;
                    // With no listener set, a long enough clip stays on disk and is not passed
                    // anywhere.
                    if (function1 != null) {
                        function1.invoke(file);
                        return;
                    }
                    return;
                }
            }
            file.delete();
            return;
        }
        throw new RuntimeException("File is only available when takeVideo(File) is used.");
    }
}
