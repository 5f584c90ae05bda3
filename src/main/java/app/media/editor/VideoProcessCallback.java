/*
 * Transcoder callback that feeds progress and outcome into Compose state. Completion, failure and
 * cancellation each set processing to false first; only completion calls onResult, failure and
 * cancellation delete the output file, and only failure sets errorMessage.
 */
package app.media.editor;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.core.content.FileProvider;

import java.io.File;

import com.otaliastudios.transcoder.TranscoderListener;

import kotlin.jvm.functions.Function1;

/**
 * [TranscoderListener] that bridges transcoder progress / outcome into Compose state,
 * then invokes [onResult] with either the on-disk transcode or [fallbackUri].
 */
public final class VideoProcessCallback implements TranscoderListener {
    public final MutableFloatState progress;
    public final File outputFile;
    public final Function1 onResult;
    public final Context context;
    public final Uri fallbackUri;
    public final MutableState processing;
    public final boolean useFallback;
    public final MutableState errorMessage;

    public VideoProcessCallback(MutableFloatState progress, File outputFile, Function1 onResult, Context context, Uri fallbackUri, MutableState processing, boolean useFallback, MutableState errorMessage) {
        this.progress = progress;
        this.outputFile = outputFile;
        this.onResult = onResult;
        this.context = context;
        this.fallbackUri = fallbackUri;
        this.processing = processing;
        this.useFallback = useFallback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onTranscodeCompleted(int successCode) {
        this.processing.setValue(Boolean.FALSE);
        File file = this.outputFile;
        // A non-empty output file is shared as a FileProvider content Uri under the authority
        // packageName plus ".provider", which must match a provider declared in the manifest; a
        // missing or zero-length file falls back to fallbackUri.
        Uri uri = file.exists() && file.length() > 0
                ? FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", file)
                : this.fallbackUri;
        this.onResult.invoke(uri);
    }

    @Override
    public void onTranscodeProgress(double d) {
        // Progress arrives as a double and is clamped to 0..1 before storing, so 1.02 becomes 1.0
        // and -0.1 becomes 0.0.
        this.progress.setFloatValue(kotlin.ranges.RangesKt.coerceIn((float) d, 0.0f, 1.0f));
    }

    @Override
    public void onTranscodeFailed(Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        this.processing.setValue(Boolean.FALSE);
        try {
            // Deletion errors are swallowed so the error message below is still set.
            this.outputFile.delete();
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
        // useFallback only chooses which of the two message strings is stored; it does not change
        // the output file or call onResult.
        this.errorMessage.setValue(this.useFallback ? "\u067e\u0631\u062f\u0627\u0632\u0634 \u0648\u06cc\u062f\u06cc\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f\u061b \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u062f\u0648\u0646 \u062a\u063a\u06cc\u06cc\u0631 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0646\u06cc\u062f." : "Couldn't process the video; you can send it unchanged.");
    }

    @Override
    public void onTranscodeCanceled() {
        this.processing.setValue(Boolean.FALSE);
        try {
            // Cancellation removes the output but leaves errorMessage untouched and does not call
            // onResult.
            this.outputFile.delete();
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
    }
}
