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
import mediasource.ClippedMediaSource
import mediasource.UriMediaSource
import app.sizing.MaxSizeScaler
import media.codec.AacFormatApplier
import trackformat.AudioFormatOptions
import media.codec.DiscardFormatApplier
import media.codec.FormatApplier
import trackformat.VideoFormatApplier
import trackformat.VideoFormatOptions
import transcode.TranscodeRequest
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
    private val outputUri: MutableState<Uri?>,
    private val durationMs: MutableLongState,
    private val trimStart: MutableLongState,
    private val sizeLimitSeconds: MutableLongState,
    private val presetState: MutableState<ExportMode>,
    private val widthState: MutableIntState,
    private val heightState: MutableIntState,
    private val bitrateState: MutableLongState,
    private val hasAudioState: MutableState<Boolean>,
    private val muteAudio: Boolean,
    private val exportFuture: MutableState<Future<*>?>
) : () -> Unit {

    override fun invoke() {
        // Ignores taps while an export is running, so only one transcode starts from here at a
        // time.
        if (isBusy.value) return
        if (isPreview) {
            // Preview hands back the source uri unchanged, without touching the busy flag or
            // progress.
            onResult(videoUri)
        } else {
            isBusy.value = true
            progress.floatValue = 0f
            outputUri.value = null
            // Pauses the player before transcoding begins.
            player.playWhenReady = false
            val output = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
            // No end clip when it lies within 200 ms of the end of the video
            val trimEnd = if (durationMs.longValue - trimStart.longValue >= 200L) {
                // Scales trimStart by 1000, so 1500 becomes 1,500,000.
                trimStart.longValue * 1000L
            } else {
                Long.MAX_VALUE
            }
            // Long.MAX_VALUE picks the constructor without the third argument.
            val duration = if (trimEnd == Long.MAX_VALUE) {
                ClippedMediaSource(UriMediaSource(context, videoUri), sizeLimitSeconds.longValue * 1000L)
            } else {
                ClippedMediaSource(UriMediaSource(context, videoUri), sizeLimitSeconds.longValue * 1000L, trimEnd)
            }

            val config = when (presetState.value) {
                ExportMode.MODE_DEFAULT -> {
                    // Uses the longer side, at least 1 so the scaler never gets zero when both
                    // dimensions are 0.
                    val srcWidth = Math.max(widthState.intValue, heightState.intValue).coerceAtLeast(1)
                    // Bitrate derived from the source, kept within 1.5–8 Mbps; 4 Mbps when unknown
                    val sourceFps = if (durationMs.longValue > 0L && bitrateState.longValue > 0L) {
                        (bitrateState.longValue * 8L * 1000L / durationMs.longValue).coerceIn(1500000L, 8000000L)
                    } else {
                        4000000L
                    }
                    VideoFormatOptions(MaxSizeScaler(if (srcWidth > 1920) 1920 else srcWidth)).apply { bitrate = sourceFps }
                }
                else -> VideoFormatOptions(MaxSizeScaler(presetState.value.maxDimension)).apply {
                    bitrate = presetState.value.bitrate
                    frameRate = 30
                }
            }
            // Copies the chosen config field by field into a fresh options object; in the default
            // mode frameRate, keyFrameInterval and mimeType keep the config's defaults.
            val videoOptions = VideoFormatOptions()
            videoOptions.resizer = config.resizer
            videoOptions.frameRate = config.frameRate
            videoOptions.bitrate = config.bitrate
            videoOptions.keyFrameInterval = config.keyFrameInterval
            videoOptions.mimeType = config.mimeType
            val videoFormat = VideoFormatApplier(videoOptions)

            // When isPlaybackPaused(hasAudioState) is true, the audio track is dropped instead of
            // encoded to AAC.
            val applier: FormatApplier = if (isPlaybackPaused(hasAudioState)) {
                DiscardFormatApplier()
            } else {
                val audioOptions = AudioFormatOptions(1)
                audioOptions.channels = -1
                audioOptions.sampleRate = -1
                audioOptions.mimeType = "audio/mp4a-latm"
                audioOptions.bitrate = Long.MIN_VALUE
                AacFormatApplier(audioOptions)
            }

            val request = TranscodeRequest(output.absolutePath)
            // The same clipped source feeds both the video and the audio track.
            request.videoSources.add(duration)
            request.audioSources.add(duration)
            request.videoFormat = videoFormat
            request.audioFormat = applier
            // Listener callbacks run on the main looper, where VideoProcessCallback writes the
            // Compose state.
            request.handler = Handler(Looper.getMainLooper())
            request.listener = VideoProcessCallback(progress, output, onResult, context, videoUri, isBusy, muteAudio, outputUri)
            val objFuture = request.start()
            // Stored so the running transcode can be reached after this call returns.
            exportFuture.value = objFuture
        }
    }
}
