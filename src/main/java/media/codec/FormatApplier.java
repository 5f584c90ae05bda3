package media.codec;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackStatus;
import com.otaliastudios.transcoder.strategy.TrackStrategy;

import java.util.List;

/**
 * Format applier interface. Fills in the details of the output format for a track.
 */
public interface FormatApplier extends TrackStrategy {

    /**
     * Sets the media format for the current track according to the given files' media formats.
     * @param outputFormat is the media format you must fill up with the desired output media format parameters.
     *                     If you want to remove this track, return a TrackStatus.REMOVING state.
     * @param inputFormats a list of the formats of all the files where this track is found.
     * @return the desired state for this track.
     */
    @Override
    TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat);
}
