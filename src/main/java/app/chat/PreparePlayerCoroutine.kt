/*
 * Points an ExoPlayer at a voice clip, preferring a local copy, then rewinds it to the start.
 */
package app.chat

import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem

internal suspend fun preparePlayerCoroutine(url: String, player: ExoPlayer, isPreparing: MutableState<Boolean?>) {
    isPreparing.value = true
    val resolvedUrl = if (VoicePlayer.awaitDownload(url))
        VoicePlayer.isLocalPath(url).let { if (it) url.removePrefix("file://") else VoicePlayer.cacheFileFor(url).absolutePath }
    else url
    player.setMediaItem(MediaItem.fromUri(resolvedUrl)); player.prepare(); player.seekTo(0L)
    isPreparing.value = false
}
