package app.actions

import android.media.MediaFormat
import androidx.compose.runtime.MutableState
import app.chat.AdminActionCoroutine
import app.chat.GroupAdminScreen
import app.i18n.AppSettings
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.q_2
import kotlinx.coroutines.CoroutineScope
import media.codec.Decoder
import media.codec.DecoderTimer
import media.codec.Encoder
import media.codecs.CodecProvider
import media.common.TrackType
import media.engine.SinkWrapper
import media.engine.SourceWrapper
import media.pipeline.Reader
import media.pipeline.Writer
import media.sink.DataSink
import media.source.DataSource
import media.time.TimeInterpolator
import media.video.FramePublisher
import media.video.VideoRenderer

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
     * This constructor sets mode 0 and stores: first as the source, second as the interpolator,
     * rotation as the requested rotation, third as the format, fourth as the codecs and fifth as
     * the sink.
     */
    constructor(
        rotation: Int,
        format: MediaFormat,
        codecs: CodecProvider,
        sink: SinkWrapper,
        source: SourceWrapper,
        interpolator: TimeInterpolator,
    ) : this(0, source, interpolator, rotation, format, codecs, sink)

    /**
     * This constructor sets mode 1 and stores: first as the scope, second as the busy state,
     * rotation as the index, third as state1, fourth as the settings and fifth as state2.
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
            0 -> {
                val source = first as DataSource
                val request = TrackType.VIDEO
                // The video pipeline runs in this order: Reader, Decoder, DecoderTimer,
                // VideoRenderer, FramePublisher, Encoder, Writer, all on TrackType.VIDEO. If the
                // source has no video format, the !! throws.
                val sampleTimestampsUs = Reader(source, request)
                val trackIndex = source.getTrackFormat(request)
                val sharedPipeline = q_2.f0(sampleTimestampsUs, Decoder(trackIndex!!))
                val target = second as TimeInterpolator
                val cropped = sharedPipeline.then(DecoderTimer(request, target))
                val currentOrientation = source.orientation
                val targetOrientation = rotation
                val audioFormat = third as MediaFormat
                // The renderer takes the source's orientation, the requested rotation and the
                // output format.
                val latencyTracker = VideoRenderer(currentOrientation, targetOrientation, audioFormat)
                val reverse = cropped.then(latencyTracker)
                val histogram = FramePublisher()
                val histogramRecorder = reverse.then(histogram)
                val sourceProfile = fourth as CodecProvider
                val littleEndian = histogramRecorder.then(Encoder(sourceProfile, request))
                val processedSegments = fifth as DataSink
                return littleEndian.then(Writer(processedSegments, request))
            }
            else -> {
                val busy = second as MutableState<Boolean>
                // The busy flag is set and the selection is cleared before the coroutine starts.
                // The coroutine receives the index from the rotation field.
                GroupAdminScreen.setBusy(busy, true)
                val selection = third as MutableState<Any?>
                selection.value = null
                val deferredScope = first as CoroutineScope
                val settings = fourth as AppSettings
                w8.d0_2.q0(deferredScope, null, 0, AdminActionCoroutine(settings, rotation, busy, selection, fifth as MutableState<Any?>, null), 3)
                return Unit
            }
        }
    }
}
