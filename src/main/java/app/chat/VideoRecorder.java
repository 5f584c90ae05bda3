package app.chat;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public final class VideoRecorder {
    public final Context context;
    public long startTime;
    public File outputFile;
    public MediaRecorder recorder;

    public VideoRecorder(Context context) {
        h6.c0_2.A(context, "context");
        this.context = context;
    }

    /** Stops and releases the recorder; returns true only if stop() succeeded. */
    public final boolean stopRecording() {
        Object result;
        MediaRecorder mediaRecorder = this.recorder;
        if (mediaRecorder == null) {
            return false;
        }
        // Cleared before stop(), so a second call returns false and never stops this recorder
        // again, even when stop throws.
        this.recorder = null;
        try {
            mediaRecorder.stop();
            result = z7.m_2.a;
        } catch (Throwable th) {
            result = h6.c0_2.J(th);
        }
        boolean z = !(result instanceof z7.g_2);
        // reset and release run whatever stop did, and their failures do not change the result.
        try {
            mediaRecorder.reset();
        } catch (Throwable th2) {
            h6.c0_2.J(th2);
        }
        try {
            mediaRecorder.release();
        } catch (Throwable th3) {
            h6.c0_2.J(th3);
        }
        return z;
    }
}
