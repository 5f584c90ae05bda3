package media.codec;

import android.media.MediaFormat;

/**
 * Audio encoding configuration. Defaults to AAC codec.
 * -1 means the value is taken from the source formats.
 */
public final class AudioEncoderConfig {

    /** Desired channel count */
    public int channelCount;

    /** Desired sampling rate hz */
    public int sampleRate;

    /** Encoder average output bitrate in bps */
    public long bitrate;

    /** Output MIME type, MediaFormat.MIMETYPE_AUDIO_AAC by default. */
    public String mimeType;

    /** Any mode other than 1 applies the defaults; mode 1 leaves every field unset. */
    public AudioEncoderConfig(int mode) {
        // Mode 1 leaves channelCount and sampleRate at 0 and mimeType null, so they are used as
        // given and not derived from the sources.
        if (mode != 1) {
            channelCount = -1;
            sampleRate = -1;
            // Long.MIN_VALUE, not -1, marks the bitrate as unset. AacFormatApplier tests for
            // exactly this value.
            bitrate = Long.MIN_VALUE;
            mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        }
    }
}
