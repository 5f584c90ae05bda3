/*
 * Cleanup run when a Compose disposable effect leaves. It detaches the lifecycle observer first,
 * so no pause or stop callback can reset states during teardown. It then stops the voice recorder
 * and deletes its file, and then cancels round video capture. Each recorder step sits in its own
 * try, so a failure in the first step still lets the second run, and caught errors are wrapped and
 * dropped.
 */
package app.chat;

import kotlin.ResultKt;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.CameraView;

import java.io.File;

public final class VoiceRecorderDisposer implements DisposableEffectResult {
    public final LifecycleOwner owner;
    public final LifecycleEventObserver observer;
    public final VideoRecorder voiceRecorder;
    public final RoundVideoRecorder roundRecorder;

    @Override
    public final void dispose() {
        this.owner.getLifecycle().removeObserver(this.observer);
        try {
            VideoRecorder videoRecorder = this.voiceRecorder;
            videoRecorder.stopRecording();
            File file = videoRecorder.outputFile;
            if (file != null) {
                file.delete();
            }
            // Reached only when stopRecording returns normally; if it throws, the file and the
            // reference stay as they were.
            videoRecorder.outputFile = null;
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        try {
            RoundVideoRecorder roundVideoRecorder = this.roundRecorder;
            // Both flags are set before any stop call, and they are set even when no video is
            // being taken.
            roundVideoRecorder.cancelled = true;
            roundVideoRecorder.recordingEnabled = false;
            CameraView cameraView = roundVideoRecorder.cameraView;
            if (cameraView != null && cameraView.isTakingVideo()) {
                cameraView.stopVideo();
            }
        } catch (Throwable th2) {
            ResultKt.createFailure(th2);
        }
    }

    public VoiceRecorderDisposer(LifecycleOwner lifecycleOwner, VoiceRecorderLifecycleObserver voiceRecorderLifecycleObserver, DisposableEffectScope disposableEffectScope, VideoRecorder videoRecorder, RoundVideoRecorder roundVideoRecorder) {
        this.owner = lifecycleOwner;
        this.observer = voiceRecorderLifecycleObserver;
        this.voiceRecorder = videoRecorder;
        this.roundRecorder = roundVideoRecorder;
    }
}
