package app.chat

/** The data-class copy of [NowPlaying] for Kotlin callers; keepPitch is the [NowPlaying.repeat] flag. */
fun NowPlaying.copy(
    item: VoiceItem = this.item,
    playing: Boolean = this.playing,
    progress: Float = this.progress,
    positionMs: Int = this.positionMs,
    speed: Float = this.speed,
    keepPitch: Boolean = this.repeat,
    durationMs: Int = this.durationMs,
): NowPlaying = NowPlaying(item, playing, progress, positionMs, speed, keepPitch, durationMs)
