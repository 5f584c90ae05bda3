/*
 * Creates and configures a fresh MediaCodec encoder on each call, using the MediaFormat from the
 * source's output formats. Type 0 yields an audio encoder paired with null; any other type yields
 * a video encoder paired with its input surface, which is requested only after configure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package media.encode

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import com.otaliastudios.transcoder.internal.Tracks

class EncoderCreator(
    private val source: Tracks, private val type: Int
) : (() -> Pair<MediaCodec, Surface?>) {
    override fun invoke(): Pair<MediaCodec, Surface?> = if (type == 0) {
        val audioMetaData = source.outputFormats.audio
        // A format without a MIME string makes the !! throw before any encoder exists.
        val encoder = MediaCodec.createEncoderByType(audioMetaData.getString(MediaFormat.KEY_MIME)!!)
        encoder.configure(audioMetaData, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder to null
    } else {
        val videoMetaData = source.outputFormats.video
        val encoder = MediaCodec.createEncoderByType(videoMetaData.getString(MediaFormat.KEY_MIME)!!)
        encoder.configure(videoMetaData, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The video encoder is fed through its input surface.
        encoder to encoder.createInputSurface()
    }
}
