/*
 * Holds a MediaRecorder and tears it down; stopRecording clears the field before stopping, so a
 * later call finds no recorder and returns false.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.Result;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public final class VideoRecorder {
    public final Context context;
    public long startTime;
    public File outputFile;
    public MediaRecorder recorder;

    public VideoRecorder(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /** Stops and releases the recorder; returns true only if stop() succeeded. */
    public final boolean stopRecording() {
        Object result;
        MediaRecorder mediaRecorder = this.recorder;
        if (mediaRecorder == null) {
            return false;
        }
        // Cleared before stop so a repeat call, even after stop threw, returns false instead of
        // touching the released recorder.
        this.recorder = null;
        try {
            mediaRecorder.stop();
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        boolean z = !(result instanceof Result.Failure);
        try {
            // reset and release still run when stop threw, and their own failures do not change
            // the returned result.
            mediaRecorder.reset();
        } catch (Throwable th2) {
            ResultKt.createFailure(th2);
        }
        try {
            mediaRecorder.release();
        } catch (Throwable th3) {
            ResultKt.createFailure(th3);
        }
        return z;
    }
}
