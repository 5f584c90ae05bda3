/*
 * Hosts the video editor screen and small helpers for its trimming UI. The screen keeps all editor
 * state in remembered holders and builds one ExoPlayer per source. Side-effect jobs fill in
 * metadata, sync the playback position and apply mute and play state to the player. Each
 * recomposition recomputes the estimated output size and the flags that gate export, then hands
 * everything to VideoEditorContent. That content is laid out in left-to-right direction regardless
 * of language.
 */
@file:JvmName("VideoEditorScreenKt")

package app.media.editor

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

/**
 * Passing targetBytes 0 leaves it at its default. The casts are needed because the shared effect
 * helpers take untyped MutableState and block types.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun VideoEditorScreen(sourceUri: Uri, onDone: (Uri) -> Unit, onCancel: () -> Unit, targetBytes: Long = 0L) {
    val context = LocalContext.current
    val strings = LocalStrings.current
    val isFarsi = strings.farsi
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val totalMs = remember { mutableLongStateOf(0L) }
    val rotationDegrees = remember { mutableIntStateOf(0) }
    val flipCount = remember { mutableIntStateOf(0) }
    val sourceSizeBytes = remember { mutableLongStateOf(0L) }
    val tracks = remember { mutableStateOf(emptyList<ImageBitmap>()) }
    val trimStart = remember { mutableLongStateOf(0L) }
    val trimEnd = remember { mutableLongStateOf(0L) }
    val position = remember { mutableLongStateOf(0L) }
    val playing = remember { mutableStateOf(true) }
    val muted = remember { mutableStateOf(false) }
    val quality = remember { mutableStateOf(Quality.Original) }
    val showMusic = remember { mutableStateOf(false) }
    val progress = remember { mutableFloatStateOf(0.0f) }
    val error = remember { mutableStateOf(null as String?) }
    val trimmingIndex = remember { mutableIntStateOf(0) }
    val surfaceRef = remember { mutableStateOf(null as Future<*>?) }

    // Built once per source and prepared right away. It starts playing, matching the initial
    // value of playing.
    val player = remember(sourceUri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(sourceUri))
            repeatMode = Player.REPEAT_MODE_OFF
            playWhenReady = true
            prepare()
        }
    }

    // The player is the effect key, so the surface binding is rebuilt whenever a new player is
    // created for a new source.
    DisposableEffect(player) {
        VideoSurfaceContent(player, surfaceRef as MutableState<Any?>, 0)(this) as DisposableEffectResult
    }

    // System back is routed through a ToggleClickAction that receives onCancel together with the
    // music-panel and surface states.
    BackHandler(onBack = ToggleClickAction(onCancel, showMusic as MutableState<Any?>, surfaceRef as MutableState<Any?>, 1))

    // This job is keyed only on the source, so it reruns when the URI changes but not when editor
    // settings change. It also receives targetBytes and isFarsi.
    LaunchedEffect(sourceUri) { MediaExportCoroutine(context, sourceUri, targetBytes, isFarsi, totalMs, rotationDegrees, flipCount, trimStart, trimEnd, sourceSizeBytes, tracks, error) }
    LaunchedEffect(player) { PlayerPositionSync(player, position, trimEnd, trimStart) }
    // Both muted.value and playing.value are effect keys, so each toggle cancels the running job
    // and launches a new one.
    LaunchedEffect(player, muted.value, block = VolumeSyncJob(player, muted, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(player, playing.value, block = PlayWhenReadyJob(player, playing, null) as suspend CoroutineScope.() -> Unit)

    val trimDurationMs = (trimEnd.longValue - trimStart.longValue).coerceAtLeast(0L)
    // Original quality scales the source size to the trimmed span; other qualities use the
    // target bitrate (plus 128 kbps audio unless muted), capped by that scaled size when known.
    val estimatedSizeBytes = if (totalMs.longValue <= 0L) 0L else {
        val dur = trimDurationMs.toDouble()
        val frac = dur / totalMs.longValue
        // Worked example: totalMs 60000 with a trim of 0 to 30000 gives frac 0.5. A
        // 10,000,000-byte source at Original quality then estimates 5,000,000 bytes.
        if (quality.value == Quality.Original) (sourceSizeBytes.longValue * frac).toLong() else {
            val bitRate = quality.value.bitrate + (if (muted.value) 0L else 128000L)
            val bytes = ((bitRate / 8.0) * dur / 1000.0).toLong()
            val maybe = (sourceSizeBytes.longValue * frac).toLong()
            // Worked example: a 2,000,000 bps quality, not muted, gives 2,128,000 bps, or 266,000
            // bytes/s, which over 30 s is 7,980,000 bytes; this is capped to 5,000,000. An unknown
            // source size of 0 removes the cap.
            val maybe2 = if (maybe > 0L) maybe else Long.MAX_VALUE
            if (bytes > maybe2) maybe2 else bytes
        }
    }

    // The end tolerance is 200 ms, so an end trim within 200 ms of the full length still counts as
    // untrimmed. Rotation and flip are not part of this test.
    val noChange = trimStart.longValue <= 0L && totalMs.longValue - trimEnd.longValue < 200L && !muted.value && quality.value == Quality.Original
    // The limit is 50 MiB (50 × 1,048,576). When totalMs is still 0 the estimate is 0, so the
    // screen is never over the limit before the duration is known.
    val overLimit = estimatedSizeBytes > 52428800L

    // Forcing left-to-right layout keeps the trim timeline running left to right even when the UI
    // language is Farsi.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        VideoEditorContent(overLimit, isFarsi, density, onCancel, showMusic, surfaceRef, muted, totalMs, noChange, onDone, sourceUri, player, context, progress, error, trimEnd, trimStart, quality, rotationDegrees, flipCount, sourceSizeBytes, playing, trimDurationMs, estimatedSizeBytes, trimmingIndex, targetBytes, tracks, position)
    }
}

/**
 * Draws a full-height rounded bar in the light accent color, with a small semi-transparent black
 * grip centered on it.
 */
@Composable
internal fun TrimHandle(modifier: Modifier) {
    Box(modifier = modifier.fillMaxHeight().clip(RoundedCornerShape(6.dp)).background(ACCENT_COLOR_LIGHT), contentAlignment = Alignment.Center) {
        Box(modifier = Modifier.width(3.dp).height(18.dp).clip(RoundedCornerShape(2.dp)).background(Color.Black.copy(alpha = 0.55f)))
    }
}

/**
 * Sizes up to 0 show a dash. Below 1 MiB the value is shown as whole KB, at least 1, so 500 bytes
 * gives "1 KB". Larger values use one decimal, so 1,536,000 bytes gives "1.5 MB"; the decimal
 * separator follows the default locale.
 */
internal fun formatBytes(bytes: Long): String {
    if (bytes <= 0L) return "—"
    return when {
        bytes < 1048576L -> "${(bytes / 1024L).coerceAtLeast(1L)} KB"
        else -> String.format("%.1f MB", bytes / 1048576.0)
    }
}

/**
 * Negative input clamps to 0:00, and minutes never roll into hours. For example, 125,400 ms gives
 * "2:05" and 3,700,000 ms gives "61:40".
 */
internal fun formatDuration(ms: Long): String {
    val secs = (ms / 1000L).coerceAtLeast(0L)
    return String.format("%d:%02d", secs / 60L, secs % 60L)
}

/**
 * These one-line readers return the current value of a state holder, so a caller reading through
 * them inside composition subscribes to that state.
 */
internal fun isPlaying(state: MutableState<Boolean>) = state.value
internal fun isMuted(state: MutableState<Boolean>) = state.value
internal fun getPosition(state: MutableLongState) = state.longValue
internal fun getTracks(state: MutableState<List<Any>>) = state.value
internal fun getTrimStart(state: MutableLongState) = state.longValue
internal fun getTrimEnd(state: MutableLongState) = state.longValue
internal fun getTotalMs(state: MutableLongState) = state.longValue
internal fun getQuality(state: MutableState<Quality>) = state.value
internal fun getProgress(state: MutableFloatState) = state.floatValue
internal fun getError(state: MutableState<String?>) = state.value
internal fun getTrimmingIndex(state: MutableIntState) = state.intValue
/**
 * This equals the initial value of the screen's trimmingIndex state.
 */
internal const val TRIM_INDEX_NONE = 0
internal val ACCENT_COLOR_DARK = Color(0xFF1D9BF0)
internal val ACCENT_COLOR_LIGHT = Color(0xFFFFC300)
