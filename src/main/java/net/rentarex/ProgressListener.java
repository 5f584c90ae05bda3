/*
 * Callback for upload progress, given the bytes written so far and the expected total.
 */
package net.rentarex;

public interface ProgressListener {
    void onProgress(long bytesWritten, long totalSize);
}
