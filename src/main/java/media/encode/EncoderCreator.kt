/*
 * Creates and configures a fresh MediaCodec encoder on each call, using the MediaFormat from the
 * source's holder provider. Type 0 yields an audio encoder paired with null; any other type yields
 * a video encoder paired with its input surface, which is requested only after configure.
 */
package media.encode

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import codecs.FormatSource
import formats.FormatProvider
import tracks.FormatHolder

class EncoderCreator(
    private val source: FormatSource, private val type: Int
) : (() -> Pair<MediaCodec, Surface?>) {
    override fun invoke(): Pair<MediaCodec, Surface?> = if (type == 0) {
        val audioMetaData = ((source.holder as FormatHolder).provider as FormatProvider).audioFormat() as MediaFormat
        // A format without a MIME string makes the !! throw before any encoder exists.
        val encoder = MediaCodec.createEncoderByType(audioMetaData.getString(MediaFormat.KEY_MIME)!!)
        encoder.configure(audioMetaData, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder to null
    } else {
        val videoMetaData = ((source.holder as FormatHolder).provider as FormatProvider).videoFormat() as MediaFormat
        val encoder = MediaCodec.createEncoderByType(videoMetaData.getString(MediaFormat.KEY_MIME)!!)
        encoder.configure(videoMetaData, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The video encoder is fed through its input surface.
        encoder to encoder.createInputSurface()
    }
}
