package media.codec;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.resize.MultiResizer;
import com.otaliastudios.transcoder.resize.Resizer;

/**
 * Video encoding configuration. Defaults to AVC codec.
 */
public final class AvcEncoderConfig {

    /** Source scaling, a pipeline wrapping the given scaler */
    public Resizer source;

    /** Desired frame rate fps */
    public int frameRate;

    /** Encoder average output bitrate in bps */
    public long bitrate;

    /** Configure the interval between frames which are compressed without referring to a previous frame seconds. */
    public float iFrameInterval;

    /** Output MIME type, MediaFormat.MIMETYPE_VIDEO_AVC by default. */
    public String mimeType;

    /**
     * The given scaler becomes the only step of a new pipeline, and source holds that pipeline.
     * Bitrate Long.MIN_VALUE marks it unset.
     */
    public AvcEncoderConfig(final Resizer source) {
        final var steps = new MultiResizer();
        this.source = steps;
        this.frameRate = 30;
        this.bitrate = Long.MIN_VALUE;
        this.iFrameInterval = 3;
        this.mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        steps.addResizer(source);
    }

    /**
     * Leaves every field at 0 or null, with no defaults and no pipeline.
     */
    public AvcEncoderConfig() { }
}
