/*
 * Receives transcoder callbacks for a video that a GalleryEditorFragment is compressing. Progress
 * updates the fragment's progress dialog as a percentage. Completion, cancellation and failure
 * each clear the uploading, submitting and compressing flags and hide the dialog. Only completion
 * goes on to upload.
 */
package app.ui;

import android.util.Log;

import ir.tallarel.network.app.App;

import java.io.File;

import com.otaliastudios.transcoder.TranscoderListener;

public final class VideoTranscodeListener implements TranscoderListener
{
    public final File sourceFile;
    public final GalleryEditorFragment owner;
    public final File destFile;

    public VideoTranscodeListener(GalleryEditorFragment f, File sourceFile, File destFile)
    {
        this.owner = f;
        this.sourceFile = sourceFile;
        this.destFile = destFile;
    }

    @Override
    public final void onTranscodeProgress(double progress)
    {
        // The fraction is scaled and truncated to a whole percent, so 0.376 gives 37.
        owner.progressDialog.setProgress((int) (progress * 100));

        Log.e("Jordan", "onTranscodeProgress:" + Integer.valueOf((int) (progress * 100)).toString());
    }

    @Override
    public final void onTranscodeCompleted(int successCode)
    {
        owner.isUploading = false;
        owner.isSubmitting = false;
        owner.isCompressing = false;

        owner.progressDialog.hide();

        Log.e("compressing", "onTranscodeCompleted");

        Log.e("compressing src", Long.toString(sourceFile.length()));
        Log.e("compressing dest", Long.toString(destFile.length()));

        // The upload reads fixed names in the app temp directory, dest_video.mp4 and
        // mp4_thumbnail.jpg, not destFile, whose size is only logged.
        owner.uploadVideo(new File(App.getInstance().tempDir, "dest_video.mp4"), new File(App.getInstance().tempDir, "mp4_thumbnail.jpg"));
    }

    @Override
    public final void onTranscodeCanceled()
    {
        owner.isUploading = false;
        owner.isSubmitting = false;
        owner.isCompressing = false;

        Log.e("compressing", "onTranscodeCanceled");

        owner.progressDialog.hide();
    }

    @Override
    public final void onTranscodeFailed(Throwable throwable)
    {
        owner.isUploading = false;
        owner.isSubmitting = false;
        owner.isCompressing = false;

        owner.progressDialog.hide();

        // Only the throwable's text is logged, and this method shows the user no message beyond
        // closing the dialog.
        Log.e("compressing", throwable.toString());
    }
}
