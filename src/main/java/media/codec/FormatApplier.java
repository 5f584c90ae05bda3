package media.codec;

import android.media.MediaFormat;

import java.util.ArrayList;

import transcode.TrackStatus;

/**
 * Format applier interface. Fills in the details of the output format for a track.
 */
public interface FormatApplier {

    /**
     * Sets the media format for the current track according to the given files' media formats.
     * @param outputFormat is the media format you must fill up with the desired output media format parameters.
     *                     If you want to remove this track, return a TrackStatus.REMOVING state.
     * @param inputFormats a list of the formats of all the files where this track is found.
     * @return the desired state for this track.
     */
    TrackStatus apply(MediaFormat outputFormat, ArrayList<MediaFormat> inputFormats);
}
