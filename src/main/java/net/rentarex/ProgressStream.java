/*
 * Okio sink wrapper that counts the bytes passed on to the delegate and, after each write, reports
 * the running total with the tracker's content length to the tracker's listener.
 */
package net.rentarex;

import okio.Sink;

public final class ProgressStream extends okio.ForwardingSink {
    public long bytesWritten = 0L;
    public final ProgressTracker tracker;

    public ProgressStream(ProgressTracker tracker, Sink delegate) {
        super(delegate);
        this.tracker = tracker;
    }

    @Override
    public final void write(okio.Buffer source, long byteCount) throws java.io.IOException {
        super.write(source, byteCount);
        // Counted only after the delegate write returns, so a write that throws is not reported.
        bytesWritten += byteCount;
        tracker.listener.onProgress(bytesWritten, tracker.contentLength());
    }
}
