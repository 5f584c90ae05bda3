/*
 * Builds the audio output format for a transcoder track from the input formats and an
 * AudioEncoderConfig. Channel count, sample rate and bitrate each come from the config, or from
 * the inputs when the config holds its unset marker. The values are written into outputFormat and
 * the track is marked for compression.
 */
package media.codec;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.util.List;
import java.util.Iterator;

import com.otaliastudios.transcoder.common.TrackStatus;

/**
 * A {@link FormatApplier} which fills in the audio output format, with the AAC profile for AAC output.
 */
public final class AacFormatApplier implements FormatApplier {
    public final AudioEncoderConfig config;

    public AacFormatApplier(AudioEncoderConfig config) {
        this.config = config;
    }

    @Override
    public TrackStatus createOutputFormat(List<MediaFormat> inputFormats, MediaFormat outputFormat) {
        int channelCount;
        int sampleRate;
        long bitrate;

        // -1 takes the largest input channel count: mono and stereo inputs give 2, and an empty
        // list gives 0.
        if (this.config.channelCount == -1) {
            int i = 0;
            Iterator iterator = inputFormats.iterator();

            while(iterator.hasNext()) {
                MediaFormat mf = (MediaFormat)iterator.next();
                i = Math.max(i, mf.getInteger("channel-count"));
            }

            channelCount = i;
        } else {
            channelCount = this.config.channelCount;
        }

        // -1 takes the smallest input sample rate: 44100 and 48000 give 44100, and an empty list
        // leaves Integer.MAX_VALUE.
        if (this.config.sampleRate == -1) {
            int i = Integer.MAX_VALUE;
            Iterator iterator = inputFormats.iterator();

            while(iterator.hasNext()) {
                final MediaFormat mf = (MediaFormat)iterator.next();
                i = Math.min(i, mf.getInteger("sample-rate"));
            }

            sampleRate = i;
        } else {
            sampleRate = this.config.sampleRate;
        }

        // The input bitrate is copied only for a single input with all three config values unset
        // and a bitrate key present; otherwise the estimate for 44100 Hz stereo is 16 × 44100 × 2
        // × 0.75 = 1,058,400 bps.
        if (inputFormats.size() == 1 && this.config.channelCount == -1 && this.config.sampleRate == -1 && this.config.bitrate == Long.MIN_VALUE && ((MediaFormat)inputFormats.get(0)).containsKey("bitrate")) {
            bitrate = (long)((MediaFormat)inputFormats.get(0)).getInteger("bitrate");
        } else if (this.config.bitrate == Long.MIN_VALUE) {
            // Estimate from 16 bits per sample and channel, scaled by 0.75
            bitrate = (long)((double)(16L * (long)sampleRate * (long)channelCount) * 0.75D);
        } else {
            bitrate = this.config.bitrate;
        }

        outputFormat.setString(MediaFormat.KEY_MIME, this.config.mimeType);
        outputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int)bitrate);
        // The AAC Low Complexity profile is set only when the MIME type matches AAC, ignoring
        // case.
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equalsIgnoreCase(this.config.mimeType)) {
            outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        }

        return TrackStatus.COMPRESSING;
    }
}
