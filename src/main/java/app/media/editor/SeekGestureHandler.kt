/*
 * Handles pointer input on a trim bar over an ExoPlayer. Each gesture first decides whether the
 * touch hit the start handle, the end handle or the bare track, and then drags update that choice
 * and seek the player. The window bounds live in seekStartState and windowEndState. They are kept
 * at least minWindowMs apart and, when windowMs is positive, no more than windowMs apart.
 * isSeeking stays false during a gesture and becomes true on release, after playback returns to
 * the window start.
 */
package app.media.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import com.google.android.exoplayer2.ExoPlayer
import kotlin.math.abs

suspend fun PointerInputScope.seekGestureHandler(
    durationMs: MutableLongState,
    trackWidth: MutableIntState,
    thumbRadius: Float,
    player: ExoPlayer,
    windowMs: Long,
    seekStartState: MutableLongState,
    windowEndState: MutableLongState,
    isSeeking: MutableState<Boolean>
) {
    // Without a known duration or a measured track there is nothing to map touches onto, so no
    // gestures are handled.
    if (durationMs.longValue <= 0L || trackWidth.intValue <= 0) return
    // Smallest allowed distance between the start and end handles
    val minWindowMs = 1000L.coerceAtMost(durationMs.longValue)
    awaitEachGesture {
        val down = awaitFirstDown()

        // The thumb radius is reserved at both ends. Coercing to 1 avoids dividing by zero on very
        // narrow tracks.
        val seekTrackWidth = (trackWidth.intValue.toFloat() - 2f * thumbRadius).coerceAtLeast(1f)

        // Example: thumbRadius 10 and track 220 give a width of 200. With a 10000 ms duration,
        // 5000 ms maps to x 110. xToMs inverts this and clamps to the duration.
        fun msToX(ms: Long): Float = thumbRadius + ms.toFloat() * seekTrackWidth / durationMs.longValue

        fun xToMs(x: Float): Long =
            ((x - thumbRadius) / seekTrackWidth * durationMs.longValue).toLong()
                .coerceIn(0L, durationMs.longValue)

        val zoneWidth = 2f * thumbRadius
        // The hit centers are shifted half a radius outward: the start handle to the left, the end
        // handle to the right.
        val seekThumbX = msToX(seekStartState.longValue) - thumbRadius / 2f
        val windowEndThumbX = thumbRadius / 2f + msToX(windowEndState.longValue)
        val distToThumb = abs(down.position.x - seekThumbX)
        val distToEnd = abs(down.position.x - windowEndThumbX)

        // 0 = start handle, 1 = end handle, 2 = plain track
        val zone = when {
            // When both handles are within reach, the closer one wins and ties go to the start
            // handle.
            distToThumb < zoneWidth && distToThumb <= distToEnd -> 0
            distToEnd < zoneWidth -> 1
            else -> 2
        }

        isSeeking.value = false

        if (zone == 2) {
            val seekToSeek = xToMs(down.position.x)
            // A tap on the track moves playback only within the current window.
            val resumePos = seekToSeek.coerceIn(seekStartState.longValue, windowEndState.longValue)
            player.seekTo(resumePos)
        }

        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.find { it.id == down.id }
            if (change == null || !change.pressed) {
                player.seekTo(seekStartState.longValue)
                isSeeking.value = true
                break
            }

            val dragAmount = change.positionChange()
            // Only horizontal movement matters, so purely vertical moves are skipped.
            if (dragAmount.x == 0f) continue

            val msDelta = (change.position.x - thumbRadius) / seekTrackWidth * durationMs.longValue
            val newMs = msDelta.toLong().coerceIn(0L, durationMs.longValue)

            when (zone) {
                0 -> {
                    val maxStart = windowEndState.longValue - minWindowMs
                    var clamped = newMs.coerceIn(0L, maxStart)
                    // Example: end at 8000 and windowMs 3000. Dragging the start to 2000 leaves a
                    // 6000 gap, so the start becomes 5000.
                    if (windowMs > 0L && (windowEndState.longValue - clamped) > windowMs) {
                        clamped = windowEndState.longValue - windowMs
                    }
                    seekStartState.longValue = clamped
                    player.seekTo(seekStartState.longValue)
                }

                1 -> {
                    val minEnd = seekStartState.longValue + minWindowMs
                    var clamped = newMs.coerceIn(minEnd, durationMs.longValue)
                    if (windowMs > 0L && (clamped - seekStartState.longValue) > windowMs) {
                        clamped = seekStartState.longValue + windowMs
                    }
                    windowEndState.longValue = clamped
                    player.seekTo(windowEndState.longValue)
                }

                else -> {
                    val clamped = newMs.coerceIn(seekStartState.longValue, windowEndState.longValue)
                    player.seekTo(clamped)
                }
            }

            // Consuming the change keeps other handlers from also acting on this drag.
            change.consume()
        }
    }
}
