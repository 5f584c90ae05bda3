package app.chat;

import com.otaliastudios.cameraview.CameraView;

import java.io.File;

public final class RoundVideoListener extends f4.b_2 {
    public final /* synthetic */ RoundVideoRecorder recorder;
    public final /* synthetic */ CameraView cameraView;

    public RoundVideoListener(RoundVideoRecorder roundVideoRecorder, CameraView cameraView) {
        this.recorder = roundVideoRecorder;
        this.cameraView = cameraView;
    }

    /**
     * Recording starts only when recordingEnabled is set and cameraView.g() returns false.
     */
    @Override
    public final void b(f4.e options) {
        h6.c0_2.A(options, "options");
        RoundVideoRecorder roundVideoRecorder = this.recorder;
        if (roundVideoRecorder.recordingEnabled) {
            if (!this.cameraView.g()) {
                roundVideoRecorder.startRecording();
            }
        }
    }

    @Override
    public final void e(f4.p_2 videoResult) {
        File file = videoResult.d;
        if (file != null) {
            RoundVideoRecorder roundVideoRecorder = this.recorder;
            // Clips that were cancelled or shorter than 800 ms are discarded
            if (!roundVideoRecorder.cancelled) {
                // Length runs from startTime, set in startRecording, to the arrival of this
                // result. A clip at 750 ms is deleted and one at 800 ms is kept.
                if (System.currentTimeMillis() - roundVideoRecorder.startTime >= 800) {
                    // With no listener set, a kept clip is neither delivered nor deleted.
                    l8.c_2 function1 = roundVideoRecorder.listener;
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
