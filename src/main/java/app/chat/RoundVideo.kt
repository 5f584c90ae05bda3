/*
 * Two composables for round video messages: a full-screen overlay shown while a clip is recorded,
 * and a circular bubble that plays a recorded clip. The overlay polls the recorder's elapsed time,
 * draws a progress ring on a 60 second scale and shows the camera preview through a CameraView
 * bound to the recorder. The bubble owns one muted ExoPlayer per media string.
 * GlobalStateHolder.sharedState holds the media string of the bubble that should play, and a
 * bubble counts as playing only while that value equals its own media string.
 */
package app.chat

import android.view.TextureView
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowLeft
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Cameraswitch
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.otaliastudios.cameraview.CameraView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import app.theme.LocalAppColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The locked flag switches the bottom control between a Send pill that calls onStopLocked and a
 * slide hint. A negative dragOffset fades that hint.
 */
@Composable
fun RoundRecordOverlay(
    recorder: RoundVideoRecorder,
    locked: Boolean,
    dragOffset: Float,
    onStopLocked: () -> Unit,
) {
    val colors = LocalAppColors.current
    val s = app.i18n.LocalStrings.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val screenW = LocalConfiguration.current.screenWidthDp.dp
    // The preview is 78% of the screen width, capped at 340 dp. For example, a 360 dp screen gives
    // 280.8 dp, while 480 dp would give 374.4 dp and is capped to 340 dp.
    val previewSize = (screenW * 0.78f).coerceAtMost(340.dp)

    var elapsed by remember { mutableIntStateOf(0) }
    // The elapsed time is polled rather than observed, so the timer and ring update at most five
    // times a second. The loop ends only when the overlay leaves composition and its coroutine is
    // cancelled.
    LaunchedEffect(Unit) {
        while (true) { elapsed = recorder.elapsedMs; delay(200) }
    }
    // Progress over a 60 second maximum
    val prog = (elapsed / 60000f).coerceIn(0f, 1f)

    // recorder.cancel() runs whenever the overlay leaves composition, including after Send has
    // gone through onStopLocked.
    DisposableEffect(Unit) {
        onDispose {
            recorder.cancel()
        }
    }

    Box(
        modifier = androidx.compose.ui.Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.72f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Circular live preview with progress ring
            Box(
                modifier = androidx.compose.ui.Modifier.size(previewSize + 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The factory runs only when the view is created, so bind is called once, with the
                // lifecycle owner read at first composition.
                AndroidView(
                    modifier = androidx.compose.ui.Modifier.size(previewSize).clip(CircleShape),
                    factory = { ctx ->
                        CameraView(ctx).also { pv ->
                            recorder.bind(lifecycleOwner, pv)
                        }
                    },
                )
                // The canvas is 12 dp wider than the preview, so the ring sits 6 dp outside the
                // video circle. Arcs are inset by half the stroke so the 4 dp line is not cut off
                // at the edges. A faint full track is drawn first, then progress clockwise from 12
                // o'clock (-90°). For example, 15000 ms gives a prog of 0.25 and a 90° sweep.
                Canvas(androidx.compose.ui.Modifier.size(previewSize + 12.dp)) {
                    val st = 4.dp.toPx()
                    val inset = st / 2
                    drawArc(
                        Color.White.copy(alpha = 0.12f), -90f, 360f, false,
                        topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
                        size = androidx.compose.ui.geometry.Size(size.width - st, size.height - st),
                        style = Stroke(width = st),
                    )
                    drawArc(
                        Color.White, -90f, 360f * prog, false,
                        topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
                        size = androidx.compose.ui.geometry.Size(size.width - st, size.height - st),
                        style = Stroke(width = st, cap = StrokeCap.Round),
                    )
                }
            }

            Spacer(Modifier.height(18.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(androidx.compose.ui.Modifier.size(8.dp).clip(CircleShape).background(Color(0xFFF4212E)))
                Spacer(Modifier.width(8.dp))
                // Minutes and seconds are whole values taken from milliseconds. For example, 75400
                // ms is 75 s, which shows as 1:15.
                val mm = elapsed / 1000 / 60
                val ss = (elapsed / 1000) % 60
                Text("%d:%02d".format(mm, ss), color = Color.White, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.width(18.dp))
                // front/back camera flip
                Box(
                    modifier = androidx.compose.ui.Modifier.size(40.dp).clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.14f))
                        .clickable { recorder.flipCamera() },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Outlined.Cameraswitch, null, modifier = androidx.compose.ui.Modifier.size(22.dp), tint = Color.White)
                }
            }
            Spacer(Modifier.height(14.dp))
            // The label of the Send pill follows s.isRtl. Tapping it hands control to
            // onStopLocked.
            if (locked) {
                Box(
                    modifier = androidx.compose.ui.Modifier.clip(RoundedCornerShape(50)).background(colors.accent)
                        .clickable(onClick = onStopLocked)
                        .padding(horizontal = 28.dp, vertical = 12.dp),
                ) { Text(if (s.isRtl) "ارسال" else "Send", color = Color.White, fontWeight = FontWeight.Bold) }
            } else {
                // Intensity is 1 + dragOffset/300, clamped to 0.2..1. An offset of 0 gives 1, -150
                // gives 0.5, and -300 or below gives 0.2. Positive offsets clamp to 1. The value
                // is animated so the fade eases.
                val intensity by animateFloatAsState(
                    targetValue = (1f + dragOffset / 300f).coerceIn(0.2f, 1f),
                    label = "cancelHint",
                )
                Row(modifier = androidx.compose.ui.Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.AutoMirrored.Outlined.KeyboardArrowLeft,
                        null,
                        tint = Color.White.copy(alpha = intensity),
                    )
                    Text(
                        if (s.isRtl) "برای لغو بکشید · برای قفل بالا بکشید" else "Slide to cancel · up to lock",
                        color = Color.White.copy(alpha = intensity),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    Spacer(Modifier.width(6.dp))
                    // The lock icon is kept at 80% of the hint's opacity.
                    Icon(Icons.Outlined.Lock, null, modifier = androidx.compose.ui.Modifier.size(16.dp), tint = Color.White.copy(alpha = intensity * 0.8f))
                }
            }
        }
    }
}

/**
 * Everything from '#' onward is dropped from imgUrl. The remaining media string keys the player,
 * the loading effect and the shared play state. A long press goes straight to onLongPress.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoundVideoBubble(imgUrl: String, onLongPress: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val media = imgUrl.substringBefore('#')
    val screenW = LocalConfiguration.current.screenWidthDp.dp
    val isPlaying = GlobalStateHolder.sharedState.value == media
    // While playing, the bubble grows to 72% of the screen width, capped at 276 dp. Otherwise it
    // stays at 210 dp, and the change animates over 240 ms. For example, a 360 dp screen gives
    // 259.2 dp.
    val bubbleSize by animateDpAsState(
        targetValue = if (isPlaying) (screenW * 0.72f).coerceAtMost(276.dp) else 210.dp,
        animationSpec = tween(240), label = "roundSize",
    )
    // arcProg is the played fraction read by the ring. speed survives pauses because it is
    // remembered, and is reapplied on each play. positionSec changes only on position
    // discontinuities, while playedSec is set by the polling loop.
    val arcProg = remember { mutableFloatStateOf(0f) }
    val speed = remember { mutableFloatStateOf(1f) }
    var loading by remember { mutableStateOf(false) }
    var positionSec by remember { mutableIntStateOf(0) }
    var playedSec by remember { mutableIntStateOf(0) }

    // The player is keyed on media, so a new string builds a new player. The DisposableEffect
    // below, keyed on the player, releases the old one. Repeat is off so that STATE_ENDED is
    // reached, and volume 0 mutes the clip.
    val player = remember(media) {
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF
            volume = 0f
        }
    }
    // This keeps the TextureView so a newly built player can be attached to the view that the
    // AndroidView factory created once.
    val videoView = remember { mutableStateOf<TextureView?>(null) }
    // After prepare, the state is polled every 50 ms. The spinner stays up only while the state is
    // BUFFERING, and the loop stops at any other state.
    LaunchedEffect(media) {
        loading = true
        player.setMediaItem(MediaItem.fromUri(media))
        player.prepare()
        while (player.playbackState == Player.STATE_BUFFERING) delay(50)
        loading = false
    }
    DisposableEffect(player) {
        val l = object : Player.Listener {
            override fun onPositionDiscontinuity(oldPos: Player.PositionInfo, newPos: Player.PositionInfo, reason: Int) {
                // This is set from seeks, so the rewind to 0 at the end resets the shown time to
                // 0:00.
                positionSec = (newPos.positionMs / 1000).toInt()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // At the end the bubble stops and rewinds (as PlaybackListener), so a tap replays it.
                if (playbackState == Player.STATE_ENDED) {
                    // compareAndSet clears the shared value only if it still names this media, so
                    // another bubble that has taken over keeps playing.
                    GlobalStateHolder.sharedState.compareAndSet(media, null)
                    player.seekTo(0)
                    player.pause()
                }
            }
        }
        player.addListener(l)
        videoView.value?.let { player.setVideoTextureView(it) }
        // Disposal clears this bubble's claim, detaches the listener and releases the player.
        onDispose { GlobalStateHolder.sharedState.compareAndSet(media, null); player.removeListener(l) ; player.release() }
    }

    // When playing starts, the saved speed is applied and playback begins. Position is then
    // sampled every 100 ms until isPlaying changes and the coroutine is cancelled. Duration is
    // forced to at least 1 so the division never uses zero. For example, 4500 of 18000 ms gives
    // 0.25 and a playedSec of 4.
    LaunchedEffect(isPlaying) {
        if (isPlaying) {
            player.setPlaybackSpeed(speed.floatValue)
            player.play()
            while (true) {
                val pos = player.currentPosition
                val total = player.duration.toFloat().coerceAtLeast(1L.toFloat())
                arcProg.floatValue = pos / total
                playedSec = (pos / 1000).toInt()
                delay(100)
            }
        } else {
            player.pause()
        }
    }

    Box(contentAlignment = Alignment.BottomCenter) {
        // requiredSize lets the bubble keep its animated size even if the parent's constraints are
        // smaller. A tap writes this media string to start playback, or null to stop it.
        Box(
            modifier = androidx.compose.ui.Modifier
                .requiredSize(bubbleSize)
                .aspectRatio(1f)
                .clip(CircleShape)
                .background(Color.Black)
                .combinedClickable(
                    onClick = {
                        GlobalStateHolder.sharedState.value = if (isPlaying) null else media
                    },
                    onLongClick = onLongPress,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // When the view is created, the surface is attached to the current player and saved in
            // videoView.
            AndroidView(
                factory = { ctx ->
                    TextureView(ctx).also { videoSurface ->
                        player.setVideoTextureView(videoSurface)
                        videoView.value = videoSurface
                    }
                },
                modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            )

            // The spinner takes priority. The play icon appears only when the clip is neither
            // loading nor playing.
            when {
                loading -> CircularProgressIndicator(
                    modifier = androidx.compose.ui.Modifier.size(28.dp), color = Color.White, strokeWidth = 2.dp,
                )
                !isPlaying -> Box(
                    androidx.compose.ui.Modifier.size(44.dp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.PlayArrow, null, modifier = androidx.compose.ui.Modifier.size(28.dp), tint = Color.White)
                }
            }

            // This ring works like the recording ring with a 3 dp stroke. It fills the bubble and
            // is drawn only while playing.
            if (isPlaying) Canvas(
                androidx.compose.ui.Modifier.fillMaxSize(),
            ) {
                val p = arcProg.floatValue
                val st = 3.dp.toPx()
                val inset = st / 2
                drawArc(Color.White.copy(alpha = 0.15f), -90f, 360f, false,
                    topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
                    size = androidx.compose.ui.geometry.Size(size.width - st, size.height - st),
                    style = Stroke(width = st))
                drawArc(Color.White, -90f, 360f * p, false,
                    topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
                    size = androidx.compose.ui.geometry.Size(size.width - st, size.height - st),
                    style = Stroke(width = st, cap = StrokeCap.Round))
            }
        }

        Row(modifier = androidx.compose.ui.Modifier.padding(bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // While playing, the polled time is shown. Otherwise the last seek position is shown,
            // which is 0 after the rewind at the end. For example, 75 s shows as 1:15.
            val shownSec = if (isPlaying) playedSec else positionSec
            Text(
                text = "%d:%02d".format(shownSec / 60, shownSec % 60),
                modifier = androidx.compose.ui.Modifier
                    .clip(RoundedCornerShape(50))
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
            )
            if (isPlaying) {
                Spacer(Modifier.width(6.dp))
                // Speed cycles through 1, 1.5 and 2, then back to 1. Any other value is shown as
                // 2× and steps to 1 on the next tap.
                Text(
                    text = when (speed.floatValue) { 1f -> "1×"; 1.5f -> "1.5×"; else -> "2×" },
                    modifier = androidx.compose.ui.Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Color.Black.copy(alpha = 0.55f))
                        .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(50))
                        .clickable {
                            val next = when (speed.floatValue) { 1f -> 1.5f; 1.5f -> 2f; else -> 1f }
                            // The new rate goes to the player right away. It is also stored in
                            // speed so the next play at the start of the playing loop applies it
                            // again.
                            scope.launch { player.setPlaybackSpeed(next) }
                            speed.floatValue = next
                        }
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White, fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
