package app.player

import app.chat.VoicePlayer

/** The now-playing bar's button actions on the shared [VoicePlayer]. */
object NowPlayingActions {
    val toggleRepeat: () -> Unit = { VoicePlayer.toggleKeepPitch() }
    val cycleSpeed: () -> Unit = { VoicePlayer.cycleSpeed() }

    /** Releases the player before clearing its state, so observers see null only after release. */
    val close: () -> Unit = {
        VoicePlayer.releasePlayer()
        VoicePlayer.playbackState.value = null
    }
}
