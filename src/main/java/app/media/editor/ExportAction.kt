/*
 * Runs the export when invoked as an action. In preview mode it hands the source Uri straight to
 * onResult; otherwise it pauses the player and builds a Transcoder request from the shared Compose
 * states, choosing the clip range, the video size and bitrate, and the audio handling. Progress
 * and the finished file go through VideoProcessCallback. A call made while isBusy is true does
 * nothing.
 */
package app.media.editor

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.resize.AtMostResizer
import com.otaliastudios.transcoder.source.ClipDataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import com.otaliastudios.transcoder.strategy.RemoveTrackStrategy
import com.otaliastudios.transcoder.strategy.TrackStrategy
import java.io.File
import java.util.concurrent.Future

class ExportAction(
    private val isPreview: Boolean,
    private val onResult: (Uri) -> Unit,
    private val videoUri: Uri,
    private val player: ExoPlayer,
    private val context: Context,
    private val isBusy: MutableState<Boolean>,
    private val progress: MutableFloatState,
    private val outputUri: MutableState<String?>,
    private val durationMs: MutableLongState,
    private val trimStart: MutableLongState,
    private val sizeLimitSeconds: MutableLongState,
    private val presetState: MutableState<Quality>,
    private val widthState: MutableIntState,
    private val heightState: MutableIntState,
    private val bitrateState: MutableLongState,
    private val hasAudioState: MutableState<Boolean>,
    private val muteAudio: Boolean,
    private val exportFuture: MutableState<Future<*>?>
) : () -> Unit {

    override fun invoke() {
        if (isBusy.value) return
        if (isPreview) {
            onResult(videoUri)
        } else {
            isBusy.value = true
            progress.floatValue = 0f
            outputUri.value = null
            player.playWhenReady = false
            // Each export writes a new file in the cache directory, named by the current time in
            // milliseconds, so a later run gets a different name.
            val output = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
            // No end clip when it lies within 200 ms of the end of the video
            val trimEnd = if (durationMs.longValue - trimStart.longValue >= 200L) {
                trimStart.longValue * 1000L
            } else {
                Long.MAX_VALUE
            }
            // Long.MAX_VALUE marks the case for the two-argument ClipDataSource. For example,
            // durationMs 10000 and trimStart 9900 differ by 100, which is below 200, so no third
            // value is passed; trimStart 3000 leaves 7000 and gives trimEnd 3000000.
            val duration = if (trimEnd == Long.MAX_VALUE) {
                ClipDataSource(UriDataSource(context, videoUri), sizeLimitSeconds.longValue * 1000L)
            } else {
                ClipDataSource(UriDataSource(context, videoUri), sizeLimitSeconds.longValue * 1000L, trimEnd)
            }

            val config = when (presetState.value) {
                Quality.Original -> {
                    // The longer source side is forced to at least 1 so a zero size still gives a
                    // valid resizer, and it is capped at 1920 below; a 3840x2160 source gives
                    // 1920, while 1280x720 keeps 1280.
                    val srcWidth = Math.max(widthState.intValue, heightState.intValue).coerceAtLeast(1)
                    // Bitrate derived from the source, kept within 1.5–8 Mbps; 4 Mbps when unknown
                    val sourceFps = if (durationMs.longValue > 0L && bitrateState.longValue > 0L) {
                        (bitrateState.longValue * 8L * 1000L / durationMs.longValue).coerceIn(1500000L, 8000000L)
                    } else {
                        4000000L
                    }
                    // Worked value: bitrateState 5000000 over durationMs 10000 gives
                    // 5000000*8*1000/10000 = 4000000, which lies inside the range; a result of
                    // 900000 would be raised to 1500000.
                    DefaultVideoStrategy.Builder(AtMostResizer(if (srcWidth > 1920) 1920 else srcWidth)).bitRate(sourceFps)
                }
                else -> DefaultVideoStrategy.Builder(AtMostResizer(presetState.value.maxDimension))
                    .bitRate(presetState.value.bitrate)
                    .frameRate(30)
            }
            // In the default mode frameRate, keyFrameInterval and mimeType keep the builder's
            // defaults.
            val videoFormat = config.build()

            // When isMuted(hasAudioState) is true, the audio track is dropped instead of
            // encoded to AAC.
            val applier: TrackStrategy = if (isMuted(hasAudioState)) {
                RemoveTrackStrategy()
            } else {
                DefaultAudioStrategy.builder()
                    .channels(DefaultAudioStrategy.CHANNELS_AS_INPUT)
                    .sampleRate(DefaultAudioStrategy.SAMPLE_RATE_AS_INPUT)
                    .mimeType("audio/mp4a-latm")
                    .bitRate(DefaultAudioStrategy.BITRATE_UNKNOWN)
                    .build()
            }

            val request = Transcoder.into(output.absolutePath)
            // Both tracks read from the same clip source, so audio and video cover the same range.
            request.addDataSource(TrackType.VIDEO, duration)
            request.addDataSource(TrackType.AUDIO, duration)
            request.setVideoTrackStrategy(videoFormat)
            request.setAudioTrackStrategy(applier)
            // Listener callbacks are posted on the main looper, so VideoProcessCallback receives
            // them on the UI thread where the Compose states live.
            request.setListenerHandler(Handler(Looper.getMainLooper()))
            request.setListener(VideoProcessCallback(progress, output, onResult, context, videoUri, isBusy, muteAudio, outputUri))
            // transcode() returns a Future at once and the work runs in the background; the Future
            // is kept in exportFuture.
            val objFuture = request.transcode()
            exportFuture.value = objFuture
        }
    }
}
