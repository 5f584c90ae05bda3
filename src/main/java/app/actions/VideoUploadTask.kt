/*
 * Holds two unrelated jobs behind one zero-argument function, and the public constructor used
 * decides the mode. Mode 0 builds a video transcoding chain. Mode 1 marks a state busy, clears a
 * selection and launches RegenerateInviteAction in a coroutine. Both public constructors reorder
 * their arguments into the private constructor's shared slots. The rotation field therefore holds
 * the target rotation in mode 0 and the index in mode 1.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")

package app.actions

import android.media.MediaFormat
import androidx.compose.runtime.MutableState
import app.chat.RegenerateInviteAction
import app.i18n.AppSettings
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.Codecs
import com.otaliastudios.transcoder.internal.codec.Decoder
import com.otaliastudios.transcoder.internal.codec.DecoderTimer
import com.otaliastudios.transcoder.internal.codec.Encoder
import com.otaliastudios.transcoder.internal.data.Reader
import com.otaliastudios.transcoder.internal.data.Writer
import com.otaliastudios.transcoder.internal.pipeline.plus
import com.otaliastudios.transcoder.internal.video.VideoPublisher
import com.otaliastudios.transcoder.internal.video.VideoRenderer
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.time.TimeInterpolator

/**
 * Mode 0 builds the video pipeline, mode 1 starts the admin action for the given index.
 */
@Suppress("UNCHECKED_CAST")
class VideoUploadTask private constructor(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val rotation: Int,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Sets mode 0, storing source in first, interpolator in second, format in third, codecs in
     * fourth and sink in fifth.
     */
    constructor(
        rotation: Int,
        format: MediaFormat,
        codecs: Codecs,
        sink: DataSink,
        source: DataSource,
        interpolator: TimeInterpolator,
    ) : this(0, source, interpolator, rotation, format, codecs, sink)

    /**
     * Sets mode 1, storing scope in first, state in second, index in rotation, state1 in third,
     * settings in fourth and state2 in fifth.
     */
    constructor(
        index: Int,
        state: MutableState<Boolean>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        settings: AppSettings,
        scope: CoroutineScope,
    ) : this(1, scope, state, index, state1, settings, state2)

    override fun invoke(): Any? {
        when (mode) {
            // Chains Reader, Decoder for the video format, DecoderTimer, VideoRenderer,
            // VideoPublisher, Encoder and Writer, in that order. VideoRenderer turns frames from
            // the source orientation to the requested rotation, with the format held in the third
            // slot.
            0 -> {
                val source = first as DataSource
                val request = TrackType.VIDEO
                val sampleTimestampsUs = Reader(source, request)
                // If getTrackFormat returns null for video, the !! on the next line throws before
                // the chain is built.
                val trackIndex = source.getTrackFormat(request)
                val sharedPipeline = sampleTimestampsUs + Decoder(trackIndex!!, true)
                val target = second as TimeInterpolator
                val cropped = sharedPipeline + DecoderTimer(request, target)
                val currentOrientation = source.orientation
                val targetOrientation = rotation
                val audioFormat = third as MediaFormat
                val latencyTracker = VideoRenderer(currentOrientation, targetOrientation, audioFormat)
                val reverse = cropped + latencyTracker
                val histogram = VideoPublisher()
                val histogramRecorder = reverse + histogram
                val sourceProfile = fourth as Codecs
                val littleEndian = histogramRecorder + Encoder(sourceProfile, request)
                val processedSegments = fifth as DataSink
                return littleEndian + Writer(processedSegments, request)
            }
            else -> {
                // The busy flag and the cleared selection are written before launch is called.
                // Readers of these states see the change no matter when the coroutine starts.
                val busy = second as MutableState<Boolean>
                busy.value = true
                val selection = third as MutableState<Any?>
                selection.value = null
                val deferredScope = first as CoroutineScope
                val settings = fourth as AppSettings
                // The index stored in rotation goes to RegenerateInviteAction along with the
                // settings, the busy flag and both states.
                deferredScope.launch { RegenerateInviteAction(settings, rotation, busy, selection as MutableState<String>, fifth as MutableState<String>).run() }
                return Unit
            }
        }
    }
}
