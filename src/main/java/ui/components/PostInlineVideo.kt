/*
 * Plays a post's video muted inside its card with one ExoPlayer per post id, and keeps only one
 * such card playing across the screen through the post key held in GlobalStateHolder.sharedState.
 * A tap writes or clears that key; every card reads it as its active flag, and an effect plays or
 * pauses the player to match. PlayerEventsListener mirrors the player's playing flag into Compose
 * state and rewinds the video at its end. Leaving composition clears the key if it is still this
 * post's and releases the player, and the corner button moves playback to the full-screen player.
 */
package ui.components

import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.chat.GlobalStateHolder
import app.theme.LocalAppColors
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/** What the inline player holds: the post's video key and the url it plays. */
data class UserData(val key: String, val url: String)

/**
 * Keeps [playing] in step with the player; when the video ends, rewinds it and calls [onEnded].
 */
internal class PlayerEventsListener(
    private val player: ExoPlayer,
    private val playing: MutableState<Boolean>,
    private val onEnded: () -> Unit,
) : Player.Listener {
    /**
     * Also reports false while buffering or paused, so the play icon shows in those cases too.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playing.value = isPlaying
    }

    /**
     * Pausing before the seek keeps the player from starting again from zero on its own; the next
     * play starts from the beginning.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            player.pause()
            player.seekTo(0)
            onEnded()
        }
    }
}

/**
 * The video of a post, played muted in the card. A tap plays or pauses it (one inline player plays
 * at a time: [GlobalStateHolder] holds the key of the one playing); the corner button opens the
 * full-screen player at the current position.
 */
@Composable
fun PostInlineVideo(postId: String, url: String, title: String) {
    val context = LocalContext.current
    val colors = LocalAppColors.current
    val mediaUrl = rememberMediaUrl(url)
    // Keyed on postId, so a card reused for another post builds a new player; volume 0 keeps
    // inline playback silent.
    val player = remember(postId) { ExoPlayer.Builder(context).build().apply { volume = 0f } }
    val playing = remember(postId) { mutableStateOf(false) }
    val media = remember(postId) { mutableStateOf<UserData?>(null) }
    // True only while the shared key equals this post's id; setting the key to another post makes
    // this value false on the next recomposition.
    val active = GlobalStateHolder.sharedState.collectAsState().value == postId

    // Re-runs when the resolved url changes; media records which video was loaded, and stays null
    // until this effect has run.
    LaunchedEffect(player, mediaUrl) {
        player.setMediaItem(MediaItem.fromUri(mediaUrl))
        player.prepare()
        media.value = UserData(postId, mediaUrl)
    }
    // This effect is the only place that starts or stops inline playback; taps change just the
    // shared key.
    LaunchedEffect(player, active) {
        if (active) player.play() else player.pause()
    }
    DisposableEffect(player) {
        // The callback clears the shared key only if it still holds this post, so it leaves
        // another card's key alone.
        PlayerEffect(player, playing) { GlobalStateHolder.sharedState.compareAndSet(postId, null) }
    }
    DisposableEffect(player) {
        onDispose {
            // Clears the key only if it still names this post, so a disposed card cannot stay
            // marked as the one playing.
            GlobalStateHolder.sharedState.compareAndSet(postId, null)
            player.release()
        }
    }
    val openFullScreen = remember(player) {
        // The lambda does nothing while media is still null; otherwise it frees the shared key,
        // which pauses the inline player, and opens the full-screen player at positionMs.
        PositionReporter(player, media) { positionMs, data ->
            if (data != null) {
                GlobalStateHolder.sharedState.compareAndSet(data.key, null)
                startVideoActivity(context, data.url, positionMs, false)
            }
        }
    }

    Column(Modifier.fillMaxWidth()) {
        // A tap on the active card sets the key to null (pause); a tap on any other card sets it
        // to this post, which makes the previously active card pause.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Black)
                .clickable { GlobalStateHolder.sharedState.value = if (active) null else postId },
            contentAlignment = Alignment.Center,
        ) {
            // The factory runs when the view is first created, attaching its TextureView as the
            // player's video surface.
            AndroidView(
                factory = { ctx -> TextureView(ctx).also { player.setVideoTextureView(it) } },
                modifier = Modifier.fillMaxSize(),
            )
            if (!playing.value) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(44.dp))
            }
            IconButton(onClick = openFullScreen, modifier = Modifier.align(Alignment.TopEnd)) {
                FullscreenIconContent(false)
            }
        }
        // The title row is left out when the title is empty or only whitespace.
        if (title.isNotBlank()) {
            Text(
                text = title,
                style = MaterialTheme.typography.bodySmall,
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
