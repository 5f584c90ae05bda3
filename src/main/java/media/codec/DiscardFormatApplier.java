package media.codec;

import android.media.MediaFormat;

import java.util.ArrayList;

import transcode.TrackStatus;

/**
 * Discards (removes) the track.
 */
public final class DiscardFormatApplier implements FormatApplier {

    /**
     * outputFormat is left untouched. Returning REMOVING drops the track.
     */
    @Override
    public TrackStatus apply(MediaFormat outputFormat, ArrayList<MediaFormat> inputFormats) {
        return TrackStatus.REMOVING;
    }
}
