package net.rentarex;

import t9.e0_2;

/**
 * Wraps a sink and reports the running byte total after each write.
 */
public final class ProgressStream extends t9.n_2 {
    public long bytesWritten = 0L;
    public final ProgressTracker tracker;

    public ProgressStream(ProgressTracker tracker, e0_2 delegate) {
        super(delegate);
        this.tracker = tracker;
    }

    @Override
    public final void G(t9.g_2 source, long byteCount) {
        super.G(source, byteCount);
        // Added only after the delegate write returns, so a write that throws is not counted.
        bytesWritten += byteCount;
        tracker.listener.onProgress(bytesWritten, tracker.o());
    }
}
