/*
 * Draws a full-screen video editor that holds no state of its own: every value it shows or changes
 * arrives as a hoisted Compose state owned by the caller. Reads go through property delegates, so
 * each recomposition sees current values. Taps write straight back into these states: mute,
 * play/pause, quality choice and measured timeline width. The trim and seek drag is handed to
 * seekGestureHandler, and export to ExportAction, using the same state objects so their writes
 * flow back into this screen. The farsi flag picks between Persian and English strings throughout.
 */
package app.media.editor

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.fontFamily
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import kotlin.math.roundToInt
import java.util.concurrent.Future

/**
 * Stacks a top bar, the player area, an info row, optional warning and error lines, the trim
 * timeline and a quality selector from top to bottom; the player area takes all height the others
 * leave through weight(1f).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun VideoEditorContent(
    oversized: Boolean,
    farsi: Boolean,
    density: Density,
    onBack: () -> Unit,
    preparingState: MutableState<Boolean>,
    exportFuture: MutableState<Future<*>?>,
    mutedState: MutableState<Boolean>,
    durationMsState: MutableLongState,
    noChange: Boolean,
    onSave: (Uri) -> Unit,
    videoUri: Uri,
    player: ExoPlayer,
    context: Context,
    progressState: MutableFloatState,
    errorState: MutableState<String?>,
    trimEndState: MutableLongState,
    trimStartState: MutableLongState,
    qualityState: MutableState<Quality>,
    widthState: MutableIntState,
    heightState: MutableIntState,
    sourceSizeState: MutableLongState,
    playingState: MutableState<Boolean>,
    clipDurationMs: Long,
    estimatedBytes: Long,
    timelineWidthState: MutableIntState,
    minTrimMs: Long,
    thumbnailsState: MutableState<List<ImageBitmap>>,
    positionState: MutableLongState
) {
    // Delegates declared with var are the states this composable writes to itself; the ones
    // declared with val are only read here, though the callees they are passed to may still change
    // them.
    val isPreparing by preparingState
    var isMuted by mutedState
    val durationMs by durationMsState
    val progress by progressState
    val errorMessage by errorState
    val trimEnd by trimEndState
    val trimStart by trimStartState
    var selectedQuality by qualityState
    var isPlaying by playingState
    var timelineWidth by timelineWidthState
    val thumbnails by thumbnailsState
    val position by positionState
    val accent = ACCENT_COLOR_DARK
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Closing is ignored while an export is being prepared, so the screen cannot be left
            // mid-export through this button.
            IconButton(onClick = { if (!isPreparing) onBack() }) {
                Icon(Icons.Outlined.Close, null, tint = Color.White)
            }
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { isMuted = !isMuted }) {
                // VolumeIconContent(mutedState) yields something callable that is invoked at once
                // to emit the icon, so it reflects the same state this button toggles.
                VolumeIconContent(mutedState)()
            }
            // The export button greys out when the estimate is oversized and only accepts taps
            // when nothing is preparing, a duration is known (durationMs > 0) and the size is not
            // oversized.
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        if (oversized) Color.Gray else accent
                    )
                    .clickable(
                        enabled = !isPreparing && durationMs > 0L && !oversized
                    ) {
                        // ExportAction is built with all the editing states and then called
                        // immediately inside the click handler, so it reads the trim, quality,
                        // size and mute values current at the moment of the tap.
                        ExportAction(noChange, onSave, videoUri, player, context, preparingState, progressState, errorState, durationMsState, trimEndState, trimStartState, qualityState, widthState, heightState, sourceSizeState, mutedState, farsi, exportFuture)()
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Outlined.Check, null, tint = Color.White)
            }
        }

        // Tapping anywhere on the video only flips the playing flag; starting or pausing the
        // player is left to whatever observes playingState.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clickable {
                    isPlaying = !isPlaying
                },
            contentAlignment = Alignment.Center
        ) {
            // AndroidView runs the factory only when the view is first created; update hands the
            // PlayerView the current player when a new source rebuilds it.
            AndroidView(
                factory = { ctx -> PlayerView(ctx).apply { this.player = player } },
                modifier = Modifier.fillMaxSize(),
                update = { it.player = player }
            )

            // The large play glyph is drawn over the video only while playback is off, acting as a
            // paused indicator.
            if (!isPlaying) {
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = Color.White
                    )
                }
            }

            // While preparing, a translucent layer covers the video and shows progress; progress
            // is treated as a fraction, so 0.456 reads as 46% and fills 45.6% of the bar.
            if (isPreparing) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = (if (farsi) "در حال آماده\u200cسازی ویدیو… " else "Preparing video… ") + "${(progress * 100).roundToInt()}%",
                        color = Color.White,
                        fontFamily = fontFamily
                    )
                    Spacer(Modifier.height(12.dp))
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier.width(220.dp),
                        color = accent,
                        trackColor = Color.White.copy(alpha = 0.2f)
                    )
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier
                    .size(22.dp)
                    .clickable { isPlaying = !isPlaying },
                tint = Color.White
            )
            Spacer(Modifier.width(8.dp))
            // Builds one status line from clip length, the estimated output size and an optional
            // muted tag, and turns it red when the estimate is oversized.
            Text(
                formatDuration(clipDurationMs) + "  •  ~" + formatBytes(estimatedBytes) + (if (isMuted) (if (farsi) "  •  بی\u200cصدا" else "  •  muted") else ""),
                color = if (oversized) Color(0xFFFF6B6B) else Color.White,
                style = MaterialTheme.typography.labelLarge
            )
        }

        if (oversized) {
            Text(
                text = if (farsi) "حجم بیشتر از ۵۰ مگابایت است؛ ویدیو را کوتاه\u200cتر کنید یا کیفیت پایین\u200cتر انتخاب کنید." else "Over 50 MB; trim it or pick a lower quality.",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFFFF6B6B),
                fontFamily = fontFamily,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Any non-null error message is shown under the status line; a null message takes no
        // space.
        errorMessage?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFFFF6B6B),
                fontFamily = fontFamily,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // The handle width in pixels is the same 16.dp used for the thumbnail strip's horizontal
        // padding, so the strip lies exactly between the two handle slots.
        val handleWidthPx = with(density) { 16.dp.toPx() }
        // onSizeChanged records the width after the outer 16.dp padding, which is the space in
        // which handles, dim areas and marker are positioned.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(56.dp)
                .onSizeChanged { timelineWidth = it.width }
                .pointerInput(durationMs, timelineWidth) {
                    // The gesture block is keyed on durationMs and timelineWidth, so it restarts
                    // with fresh geometry when either changes; drags update the trim states,
                    // player and playing flag through the states it is given.
                    seekGestureHandler(
                        durationMsState,
                        timelineWidthState,
                        handleWidthPx,
                        player,
                        minTrimMs,
                        trimStartState,
                        trimEndState,
                        playingState
                    )
                }
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.08f))
            ) {
                // Each thumbnail gets weight(1f), so they share the strip width equally and are
                // cropped to fill; with an empty list only the faint background shows.
                thumbnails.forEach { bitmap ->
                    Image(
                        bitmap = bitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // Nothing is drawn on the timeline until both a duration and a measured width exist,
            // which also keeps the divisions by durationMs below from using zero.
            if (durationMs > 0L && timelineWidth > 0) {
                val handlesPx = 2 * handleWidthPx
                // Track width between the two handles, never below one pixel
                val trackPx = (timelineWidth - handlesPx).coerceAtLeast(1f)
                // Times map to pixels linearly across the track, shifted by one handle width. With
                // a 1000 px timeline, 48 px handles and a 10000 ms video, trackPx is 904; a 2500
                // ms start gives 226 + 48 = 274 px and a 7500 ms end gives 678 + 48 = 726 px.
                val startX = trimStart * trackPx / durationMs + handleWidthPx
                val endX = trimEnd * trackPx / durationMs + handleWidthPx
                // The marker is clamped into the trim range so it never leaves the selection;
                // coerceIn throws IllegalArgumentException if trimStart is greater than trimEnd,
                // so the trim states must keep start at or before end.
                val positionX = trackPx * position.coerceIn(trimStart, trimEnd) / durationMs + handleWidthPx

                // Dimmed area before the trim start
                Box(
                    Modifier
                        .offset { IntOffset(handleWidthPx.roundToInt(), 0) }
                        .width(with(density) { (startX - handleWidthPx).toDp() }.coerceAtLeast(0.dp))
                        .fillMaxHeight()
                        .background(Color.Black.copy(alpha = 0.6f))
                )
                // Dimmed area after the trim end
                Box(
                    Modifier
                        .offset { IntOffset(endX.roundToInt(), 0) }
                        .width(with(density) { (timelineWidth - handleWidthPx - endX).toDp() }.coerceAtLeast(0.dp))
                        .fillMaxHeight()
                        .background(Color.Black.copy(alpha = 0.6f))
                )
                // Frame around the selected range including both handles
                Box(
                    Modifier
                        .offset { IntOffset((startX - handleWidthPx).roundToInt(), 0) }
                        .width(with(density) { (endX - startX + handlesPx).toDp() })
                        .fillMaxHeight()
                        .border(3.dp, ACCENT_COLOR_LIGHT, RoundedCornerShape(8.dp))
                )
                // The start handle fills the slot just left of startX, from startX minus one
                // handle width up to startX, so its right edge marks the trim start.
                TrimHandle(
                    Modifier
                        .offset { IntOffset((startX - handleWidthPx).roundToInt(), 0) }
                        .width(16.dp)
                )
                // The end handle begins at endX and extends one handle width to the right,
                // mirroring the start handle around the selected range.
                TrimHandle(
                    Modifier
                        .offset { IntOffset(endX.roundToInt(), 0) }
                        .width(16.dp)
                )
                // Playback position marker
                Box(
                    Modifier
                        .offset { IntOffset(positionX.roundToInt(), 0) }
                        .width(2.dp)
                        .fillMaxHeight()
                        .background(Color.White)
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (farsi) "کیفیت" else "Quality",
                color = Color.White.copy(alpha = 0.7f),
                fontFamily = fontFamily
            )
            Spacer(Modifier.width(4.dp))
            // One pill is shown per Quality entry in declaration order; tapping a pill writes that
            // entry into qualityState, and the selected one is drawn inverted and bold.
            Quality.entries.forEach { quality ->
                val selected = quality == selectedQuality
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(
                            if (selected) Color.White else Color.White.copy(alpha = 0.1f)
                        )
                        .clickable { selectedQuality = quality }
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text(
                        text = if (farsi) quality.label else quality.labelEn,
                        color = if (selected) Color.Black else Color.White,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        fontFamily = fontFamily,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}
