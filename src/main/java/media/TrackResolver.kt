/*
 * Builds an output format and status for each track of a set of media sources, or serves as an
 * image-load callback that toggles views. The track constructor resolves audio, then video,
 * through resolveTrack, which needs logger to be set first. It then stores a status pair, a format
 * pair and a pair holding only the enabled statuses. resolveTrack takes a source's format as is
 * when it is complete; otherwise it decodes input until the decoder reports a format, then hands
 * all formats to the strategy. The four untyped fields change meaning by constructor, and every
 * reader casts them to the types its constructor stored.
 */
package media

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import codecs.CodecWrapper
import common.Extensions
import common.ImageCallback
import formats.FormatUtils
import images.ImageRequest
import inputs.MediaSourceSet
import ir.tallarel.network.R
import logging.Logger
import mapping.TrackStatusPair
import parts.Part
import sources.InputChunk
import sources.TrackSource
import strategy.FormatProvider
import tracks.TrackInfo
import tracks.TrackStatus
import java.io.IOException

/**
 * Handles resolving different media tracks.
 * The same fields also hold the views of an image load callback.
 */
class TrackResolver : ImageCallback {
    /**
     * Holds a Logger after the track constructor and a ProgressBar after the image constructor;
     * resolveTrack and onError cast it accordingly.
     */
    @JvmField
    var logger: Any?

    @JvmField
    val trackStatus: Any?

    @JvmField
    var formats: Any?

    @JvmField
    var resolvedTrackFormats: Any?

    constructor() {
        // With logger null and no views stored, the casts in resolveTrack, onError and onSuccess
        // all fail after this constructor.
        logger = null
        trackStatus = ArrayList<Any?>()
        formats = null
        resolvedTrackFormats = ""
    }

    constructor(first: Part, second: Part, third: Section, fourth: Section) {
        logger = first
        trackStatus = second
        formats = third
        resolvedTrackFormats = fourth
    }

    constructor(formatProviders: TrackStatusPair<FormatProvider>, mediaSources: MediaSourceSet, inputChunkSize: Int) {
        // Must be assigned before resolveTrack runs, since that method casts logger to Logger on
        // its first line.
        val log = Logger("Tracks", 1)
        logger = log

        // A source whose format needed decoding is stopped and released inside resolveTrack.
        val audioRes = resolveTrack(TrackInfo.AUDIO, Extensions.audioOf(formatProviders), mediaSources.audioSources())
        val audioFormat = audioRes.first
        val audioStatus = audioRes.second

        val videoRes = resolveTrack(TrackInfo.VIDEO, Extensions.videoOf(formatProviders), mediaSources.videoSources())
        val videoFormat = videoRes.first
        val videoStatus = videoRes.second

        // A pass-through video track is compressed anyway when the flag is set.
        val isAFilterApplied = inputChunkSize != 0

        // Example: a PASS_THROUGH video with inputChunkSize 4 becomes COMPRESSING; with 0, or with
        // any other video status, the status is kept. The audio status is never changed.
        val resolvedVideoStatus = if (videoStatus === TrackStatus.PASS_THROUGH && isAFilterApplied) TrackStatus.COMPRESSING else videoStatus

        val statuses = TrackStatusPair(resolvedVideoStatus, audioStatus)
        trackStatus = statuses
        formats = TrackStatusPair(videoFormat, audioFormat)

        log.info("init: videoStatus=" + videoStatus + ", resolvedVideoStatus=" + statuses.video() + ", videoFormat=" + videoFormat)
        log.info("init: audioStatus=" + audioStatus + ", resolvedAudioStatus=" + statuses.audio() + ", audioFormat=" + audioFormat)

        // A status whose isEnabled() is false is stored as null, so this pair holds statuses or
        // nulls, not MediaFormats.
        resolvedTrackFormats = TrackStatusPair(
            statuses.video().takeIf { it.isEnabled() },
            statuses.audio().takeIf { it.isEnabled() }
        )
    }

    /**
     * Image-callback form: the request goes to resolvedTrackFormats, and the progress bar, image
     * view and text view go to logger, trackStatus and formats, which onError and onSuccess cast
     * back.
     */
    constructor(request: ImageRequest, progressBar: ProgressBar, imageView: ImageView, textView: TextView) {
        resolvedTrackFormats = request
        logger = progressBar
        trackStatus = imageView
        formats = textView
    }

    /**
     * Loop over the sources and calculate the output format based on the strategy.
     */
    fun resolveTrack(trackInfo: TrackInfo, formatProvider: FormatProvider, mediaSources: List<TrackSource>?): Pair<MediaFormat, TrackStatus> {
        (logger as Logger).info("resolveTrack(" + trackInfo + ")"
                + ", sources=" + mediaSources?.size
                + ", strategy=" + formatProvider::class.simpleName)

        // Assigned exactly once on every branch below, or the method throws.
        val outputFormat: MediaFormat
        val trackStatus: TrackStatus

        when {
            // A null list yields an empty MediaFormat with ABSENT, the same result as when no
            // source reports a format.
            mediaSources == null -> {
                outputFormat = MediaFormat()
                trackStatus = TrackStatus.ABSENT
            }
            else -> {
                // Loop over query sources
                val mediaFormats = ArrayList<MediaFormat>()

                // Each source contributes one format or none; a source returning null is skipped,
                // which trips the count check below if another source has the track.
                for (mediaSource in mediaSources) {
                    var sourceFormat: MediaFormat? = null
                    val fmt = mediaSource.getTrackFormat(trackInfo)
                    if (fmt != null) {
                        when {
                            FormatUtils.isComplete(trackInfo, fmt) ->
                                sourceFormat = fmt // Fully defined output format, we won't need to transcode this track.
                            else -> {
                                // Output format not fully valid yet, so select the track and decode it
                                // until the decoder reports the complete format.
                                mediaSource.selectTrack(trackInfo)

                                // Create a decoder for this format, to get complete info.
                                val decoder: MediaCodec

                                try {
                                    decoder = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME))
                                } catch (e: IOException) {
                                    throw RuntimeException("Can't decode this track", e)
                                }
                                // A configure failure releases the already created decoder before
                                // rethrowing.
                                try {
                                    decoder.configure(fmt, null, null, 0)
                                } catch (e: RuntimeException) {
                                    decoder.release()
                                    throw e
                                }

                                decoder.start()
                                val decoderWrapper = CodecWrapper(decoder)
                                val decoderOuputBufferInfo = MediaCodec.BufferInfo()
                                val decoderInputChunk = InputChunk()

                                var decodedFormat: MediaFormat? = null
                                // Alternates between draining output and feeding input until
                                // drainOutputFormat returns a format; the input dequeue timeout of
                                // 0 means a busy decoder just makes the loop go round again.
                                while (decodedFormat == null) {

                                    // Dequeue and get the output format if possible
                                    decodedFormat = FormatUtils.drainOutputFormat(decoder, decoderWrapper, decoderOuputBufferInfo)
                                    if (decodedFormat != null) continue

                                    if (mediaSource.canReadTrack(trackInfo)) {
                                        // Dequeue input
                                        val index = decoder.dequeueInputBuffer(0)
                                        // A negative index means no input buffer is free yet, so
                                        // nothing is read on this pass.
                                        if (index >= 0) {
                                            decoderInputChunk.buffer = decoderWrapper.codec.getInputBuffer(index)
                                            mediaSource.readTrack(decoderInputChunk)

                                            // The offset and size come from the buffer's position
                                            // and remaining after readTrack, together with the
                                            // chunk's timeUs and keyframe flag.
                                            decoder.queueInputBuffer(index, decoderInputChunk.buffer.position(),
                                                    decoderInputChunk.buffer.remaining(), decoderInputChunk.timeUs,
                                                    if (decoderInputChunk.keyframe) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                                        }
                                    } else {
                                        // If the source can no longer be read before a format
                                        // appears, the decoder is released and the method throws.
                                        decoder.release()
                                        throw RuntimeException("This should never happen!")
                                    }
                                }
                                // Reached only once a format was drained; the source is stopped
                                // and released before the completeness check, so it is closed even
                                // if that check throws.
                                decoder.release()
                                mediaSource.stopReading()
                                mediaSource.release()

                                if (!FormatUtils.isComplete(trackInfo, decodedFormat)) {
                                    // The message lists which required keys are present, e.g. a
                                    // video lacking a frame rate gives hasMimeType:true
                                    // hasWidth:true hasHeight:true hasFrameRate:false.
                                    var msg = "Could not get a complete format! hasMimeType:" + decodedFormat.containsKey(MediaFormat.KEY_MIME)
                                    if (trackInfo === TrackInfo.VIDEO) {
                                        msg += " hasWidth:" + decodedFormat.containsKey(MediaFormat.KEY_WIDTH)
                                        msg += " hasHeight:" + decodedFormat.containsKey(MediaFormat.KEY_HEIGHT)
                                        msg += " hasFrameRate:" + decodedFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                                    } else if (trackInfo === TrackInfo.AUDIO) {
                                        msg += " hasChannels:" + decodedFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                                        msg += " hasSampleRate:" + decodedFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                                    }
                                    throw RuntimeException(msg)
                                }
                                sourceFormat = decodedFormat
                            }
                        }
                    }
                    if (sourceFormat != null) {
                        mediaFormats.add(sourceFormat)
                    }
                }

                when {
                    // Fallback for no track
                    mediaFormats.isEmpty() -> {
                        outputFormat = MediaFormat()
                        trackStatus = TrackStatus.ABSENT
                    }

                    // Example: with three sources of which two give a format, the size is 2
                    // against 3 and the method throws; either all sources or none must have the
                    // track.
                    mediaFormats.size != mediaSources.size ->
                        // Exception if there's some track but not all sources have it.
                        throw IllegalStateException("Of all " + trackInfo + " sources, some have a " + trackInfo + " track, some don't.")

                    else -> {
                        outputFormat = MediaFormat()
                        // The strategy receives a fresh format together with every source format
                        // and returns the status.
                        trackStatus = formatProvider.createOutputFormat(outputFormat, mediaFormats)
                    }
                }
            }
        }
        return Pair(outputFormat, trackStatus)
    }

    /**
     * Swaps the spinner for the image and caption, showing the img_loading drawable on the image
     * view.
     */
    override fun onError() {
        (logger as ProgressBar).visibility = View.GONE
        val imageView = trackStatus as ImageView
        imageView.visibility = View.VISIBLE
        imageView.setImageResource(R.drawable.img_loading)
        (formats as TextView).visibility = View.VISIBLE
    }

    /**
     * Makes the same visibility changes as onError but leaves the image content untouched.
     */
    override fun onSuccess() {
        (logger as ProgressBar).visibility = View.GONE
        (trackStatus as ImageView).visibility = View.VISIBLE
        (formats as TextView).visibility = View.VISIBLE
    }
}
