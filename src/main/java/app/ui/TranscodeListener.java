/*
 * Receives progress and outcome callbacks from a video transcode started by NewItemFragment. Each
 * outcome (cancel, failure, completion) clears the fragment's uploading, loading and compressing
 * flags and hides its progress dialog; only completion goes on to upload, passing the stored mode.
 * Progress updates feed the same dialog as a percentage.
 */
package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.app.App;

import java.io.File;

public final class TranscodeListener implements com.otaliastudios.transcoder.TranscoderListener {
    public final NewItemFragment fragment;
    public final File sourceFile;
    public final File destinationFile;
    public final int mode;

    public TranscodeListener(final NewItemFragment fragment, final File source, final File destination, final int mode) {
        this.fragment = fragment;
        this.sourceFile = source;
        this.destinationFile = destination;
        this.mode = mode;
    }

    @Override
    public final void onTranscodeCanceled() {
        fragment.uploading = false;
        fragment.loading = false;
        fragment.compressing = false;
        fragment.progressDialog.hide();
        Log.e("compressing", "onTranscodeCanceled");
    }

    @Override
    public final void onTranscodeFailed(final Throwable exception) {
        fragment.uploading = false;
        fragment.loading = false;
        fragment.compressing = false;
        fragment.progressDialog.hide();
        Log.e("compressing", exception.toString());
    }

    @Override
    public final void onTranscodeCompleted(int successCode) {
        fragment.uploading = false;
        fragment.loading = false;
        fragment.compressing = false;
        fragment.progressDialog.hide();
        Log.e("compressing", "onTranscodeCompleted");
        Log.e("compressing src", Long.toString(sourceFile.length()));
        Log.e("compressing dest", Long.toString(destinationFile.length()));
        // The upload takes the video and thumbnail at fixed names under the app temp directory;
        // the source and destination fields are used here only for the size logs above.
        final File compressedFile = new File(App.getInstance().tempDir, "dest_video.mp4");
        final File thumbnailFile = new File(App.getInstance().tempDir, "mp4_thumbnail.jpg");
        fragment.uploadVideo(mode, compressedFile, thumbnailFile);
    }

    @Override
    public final void onTranscodeProgress(final double progress) {
        ProgressDialog dialog = fragment.progressDialog;
        // Progress arrives as a fraction, so 0.375 becomes 37 after truncating to int.
        dialog.setProgress((int) (progress * 100));
        Integer intProgress = Integer.valueOf((int) (progress * 100));
        Log.e("Dimon", "onTranscodeProgress:" + intProgress.toString());
    }
}
