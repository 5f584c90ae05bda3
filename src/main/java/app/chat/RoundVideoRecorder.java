package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;

public final class RoundVideoRecorder {
    public boolean cancelled;
    public final Context context;
    public CameraView cameraView;
    public boolean recordingEnabled;
    public long startTime;
    public Function1 listener;

    public RoundVideoRecorder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final void setListener(Function1 filePickedHandler) {
        this.listener = filePickedHandler;
    }

    /** Drops the clip being taken (its result is discarded) and stops the camera's recording. */
    public final void cancel() {
        this.cancelled = true;
        this.recordingEnabled = false;
        CameraView cameraView = this.cameraView;
        if (cameraView != null && cameraView.isTakingVideo()) {
            cameraView.stopVideo();
        }
    }

    /**
     * Does nothing until cameraView is set. Each clip gets a timestamped file under cache/round.
     * startTime is taken just before cameraView.takeVideoSnapshot, so the listener's length check
     * counts from here.
     */
    public final void startRecording() {
        CameraView cameraView = this.cameraView;
        if (cameraView == null) {
            return;
        }
        File file = new File(new File(this.context.getCacheDir(), "round"), "round_" + System.currentTimeMillis() + ".mp4");
        file.getParentFile().mkdirs();
        this.startTime = System.currentTimeMillis();
        try {
            cameraView.takeVideoSnapshot(file);
        } catch (Throwable th) {
            this.startTime = 0L;
            Log.e("RoundVideoRecorder", "takeVideoSnapshot failed", th);
            ResultKt.createFailure(th);
        }
    }

    // wave5-chat-c
    /** Milliseconds since the current clip started; 0 before the first one. */
    public final int getElapsedMs() {
        return this.startTime > 0L ? (int) (System.currentTimeMillis() - this.startTime) : 0;
    }

    /**
     * Makes view the round camera of this recorder: front camera in video mode, following owner's
     * lifecycle; recording starts when the camera opens (RoundVideoListener).
     */
    public final void bind(LifecycleOwner owner, CameraView view) {
        view.setLifecycleOwner(owner);
        view.setMode(Mode.VIDEO);
        view.setFacing(Facing.FRONT);
        this.cancelled = false;
        this.recordingEnabled = true;
        this.cameraView = view;
        view.addCameraListener(new RoundVideoListener(this, view));
    }

    /** Switches between the front and the back camera. */
    public final void flipCamera() {
        CameraView cameraView = this.cameraView;
        if (cameraView != null) {
            cameraView.toggleFacing();
        }
    }
}
