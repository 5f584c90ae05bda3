/*
 * Returns REMOVING on every call and leaves outputFormat untouched, whatever the input formats
 * are.
 */
package media.codec;

import android.media.MediaFormat;

import java.util.List;

import com.otaliastudios.transcoder.common.TrackStatus;

/**
 * Discards (removes) the track.
 */
public final class DiscardFormatApplier implements FormatApplier {

    @Override
    public TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat) {
        return TrackStatus.REMOVING;
    }
}
