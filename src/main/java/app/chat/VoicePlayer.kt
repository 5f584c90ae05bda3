/*
 * Plays chat voice and music items through one shared MediaPlayer and publishes what is playing,
 * download progress and a cache counter as state flows. A tap goes through playItem, which builds
 * a same-kind playlist and launches startPlayback. startPlayback downloads the file into a hashed
 * cache path if needed, prepares the player, starts a 100 ms position poll and prefetches the next
 * item. completeItem then either moves voices on through the playlist or resets music. All of this
 * state lives in this object, and the playback coroutines run on the main dispatcher.
 */
package app.chat

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import ir.tallarel.network.app.App
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object VoicePlayer {
    /**
     * Null when nothing is loaded; the Copy properties below are read-only views of these three
     * flows.
     */
    val playbackState = MutableStateFlow<NowPlaying?>(null)
    val playbackStateCopy: StateFlow<NowPlaying?> = playbackState
    /**
     * Maps each url being fetched to its progress in 0..1; a key being present marks a download in
     * flight.
     */
    val downloadProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    val downloadProgressCopy: StateFlow<Map<String, Float>> = downloadProgress
    /**
     * Bumped after each successful download so observers know to check isCached again.
     */
    val cacheVersion = MutableStateFlow(0)
    val cacheVersionCopy: StateFlow<Int> = cacheVersion
    /**
     * SupervisorJob keeps one failed playback or prefetch coroutine from cancelling the others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    internal var player: MediaPlayer? = null
    private var playbackJob: Job? = null
    /**
     * Incremented by each startPlayback; a call whose number is stale after its download wait
     * gives up, so only the latest request creates a player.
     */
    private var playGeneration = 0
    private var keepPitch = false
    /**
     * Built on first use, with a 15 s connect timeout and a 60 s read timeout.
     */
    val httpClient = lazy { OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build() }
    private var playlist: List<VoiceItem> = emptyList()

    // Player read speed state
    private var playbackSpeed = 1.0f // 1.0, 1.5, 2.0

    /**
     * Cancels the position poll before releasing so it never reads a released player; stop and
     * release are guarded separately so release still runs when stop throws.
     */
    fun releasePlayer() {
        playbackJob?.cancel()
        playbackJob = null
        player?.let {
            runCatching { it.stop() }
            runCatching { it.release() }
        }
        player = null
    }

    /**
     * Applies playbackSpeed to the current player on API 23 and later; on older versions the speed
     * is never applied.
     */
    private fun syncSpeed() {
        val mp = player ?: return
        // Music always plays at normal speed, so the speed setting is not applied to it.
        if (playbackState.value?.item?.isMusic == true) return
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val current = runCatching { mp.isPlaying }.getOrDefault(false)
            runCatching {
                val params = mp.playbackParams.setSpeed(playbackSpeed)
                mp.playbackParams = params
            }
            // A player that was idle while the state says paused is paused again, so changing the
            // speed does not leave it running.
            if (!current && playbackState.value?.playing == false) {
                runCatching { mp.pause() }
            }
        }
    }

    /**
     * Names the cache file by the hex MD5 of the url plus an extension taken from its path:
     * "a/b.ogg?t=1" gives "ogg", and a path with no dot gives "m4a". The voices directory is
     * created on each call.
     */
    fun cacheFileFor(url: String): File {
        val hash = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .let { hash -> hash.joinToString("") { "%02x".format(it) } }
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").take(5).let { it.ifBlank { "m4a" } }
        val dir = File(App.getInstance().applicationContext.filesDir, "voices").also { it.mkdirs() }
        return File(dir, "$hash.$ext")
    }

    fun isCached(url: String): Boolean {
        if (isLocalPath(url)) return true // local files are always available
        return runCatching { cacheFileFor(url).let { it.exists() && it.length() > 0L } }.getOrDefault(false)
    }

    fun isLocalPath(url: String): Boolean =
        url.startsWith("/", false) || url.startsWith("file://", false)

    /**
     * The first caller for a url downloads it on the IO dispatcher and removes its progress entry
     * whether or not that succeeded; later callers poll every 100 ms until the entry is gone, then
     * report whether the file is cached.
     */
    suspend fun awaitDownload(url: String): Boolean {
        if (isCached(url)) return true
        if (!downloadProgress.value.containsKey(url)) {
            downloadProgress.update { it + (url to 0f) }
            val downloaded = withContext(Dispatchers.IO) { downloadVoice(url) }
            downloadProgress.update { it - url }
            if (downloaded) cacheVersion.value = cacheVersion.value + 1
            return downloaded
        }
        // Another caller is already fetching this url; wait for it to finish
        while (downloadProgress.value.containsKey(url)) {
            delay(100)
        }
        return isCached(url)
    }

    /**
     * Downloads url into its cache file through a ".part" file that is renamed once the whole body
     * is copied. Progress is published after every 8 KiB when the length is known. False on any
     * failure, and the part file is then removed.
     */
    private fun downloadVoice(url: String): Boolean {
        val cacheFile = cacheFileFor(url)
        val partFile = File(cacheFile.parentFile, cacheFile.name + ".part")
        val ok = runCatching {
            // A non-2xx or bodyless response yields false, and any thrown exception also becomes
            // false through getOrDefault.
            httpClient.value.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return@use false
                val contentLength = body.contentLength()
                body.byteStream().use { input ->
                    partFile.outputStream().use { out ->
                        val buffer = ByteArray(16384)
                        var written = 0L
                        var lastReported = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            written += read
                            // Example: with 100000 bytes expected and a first read of 16384, 16384
                            // - 0 exceeds 8192, so 0.16384 is published. An unknown length (-1)
                            // publishes nothing.
                            if (contentLength > 0L && written - lastReported > 8192L) {
                                val progress = (written.toFloat() / contentLength).coerceIn(0f, 1f)
                                downloadProgress.update { it + (url to progress) }
                                lastReported = written
                            }
                        }
                    }
                }
                // The rename result becomes the return value, so a failed rename also counts as a
                // failed download.
                partFile.renameTo(cacheFile)
            }
        }.getOrDefault(false)
        if (!ok) partFile.delete()
        return ok
    }

    private fun nextItem(item: VoiceItem): VoiceItem? {
        // Matches by url, so with duplicate urls the first occurrence decides what comes next; an
        // item not in the playlist has no successor.
        val idx = playlist.indexOfFirst { it.url == item.url }
        return if (idx >= 0) playlist.getOrNull(idx + 1) else null
    }

    internal suspend fun startPlayback(item: VoiceItem) {
        releasePlayer()
        val generation = ++playGeneration
        val ready = awaitDownload(item.url)
        // Another startPlayback began during the wait, so playback is left to it.
        if (generation != playGeneration) return
        if (!ready) {
            playbackState.value = null
            return
        }
        
        // Kept outside runCatching so a player that fails in setDataSource or prepare can still be
        // released.
        var created: MediaPlayer? = null
        val mp = runCatching {
            MediaPlayer().also { created = it }.apply {
                val path = if (isLocalPath(item.url)) item.url.removePrefix("file://") else cacheFileFor(item.url).absolutePath
                setDataSource(path)
                prepare()
            }
        }.onFailure { runCatching { created?.release() } }.getOrNull()

        if (mp == null) {
            // A remote file that fails to prepare is deleted so the next attempt downloads it
            // again.
            if (!isLocalPath(item.url)) {
                runCatching { cacheFileFor(item.url).delete() }
            }
            playbackState.value = null
            return
        }

        player = mp
        mp.setOnCompletionListener(ItemCompletionListener(item))

        mp.start()
        // Music is always reported at 1.0 whatever the speed setting is.
        val currentSpeed = if (item.isMusic) 1.0f else playbackSpeed
        // keepPitch (the repeat flag) is reported only for music.
        val currentKeepPitch = if (item.isMusic) keepPitch else false
        playbackState.value = NowPlaying(item, true, 0f, 0, currentSpeed, currentKeepPitch, runCatching { mp.duration }.getOrDefault(0))
        if (!item.isMusic) syncSpeed()
        playbackJob?.cancel()

        // Every 100 ms, while the player reports playing, copies position and duration into the
        // state; the loop ends when playbackJob is cancelled.
        playbackJob = scope.launch {
            try {
                while (true) {
                    delay(100)
                    val pos = runCatching { mp.currentPosition }.getOrDefault(0)
                    val dur = runCatching { mp.duration }.getOrDefault(0)
                    val play = runCatching { mp.isPlaying }.getOrDefault(false)
                    if (play) {
                        playbackState.value = playbackState.value?.copy(positionMs = pos, durationMs = dur)
                    }
                }
            } catch (_: Throwable) {
                // Ignore error during shutdown
            }
        }

        // Fetch the next voice in the background
        val next = nextItem(item)
        if (next != null) {
            scope.launch { awaitDownload(next.url) }
        }
    }

    /** Called on the main thread when [item] finished playing (see ItemCompletionListener). */
    fun completeItem(item: VoiceItem) {
        // Music stops and resets at the end. Voices move on through the playlist.
        if (item.isMusic) {
            // When music ends, the state keeps the item with playing false and position 0 and the
            // player is released, so resumePlayback restarts it from the beginning.
            val current = playbackState.value
            if (current?.item?.url == item.url) {
                playbackState.value = current.copy(playing = false, positionMs = 0, speed = 0f)
            }
            releasePlayer()
        } else {
            // Voices chain: each completion launches startPlayback for the next playlist entry,
            // and the last one clears the state.
            val next = nextItem(item)
            if (next != null) {
                scope.launch { startPlayback(next) }
            } else {
                playbackState.value = null
                releasePlayer()
            }
        }
    }

    fun playItem(item: VoiceItem, fullList: List<VoiceItem>) {
        val current = playbackState.value
        // Tapping the item that is already loaded toggles pause and resume instead of restarting
        // it.
        if (current?.item?.url == item.url) {
            if (current.playing) pausePlayback() else resumePlayback()
            return
        }
        
        // The playlist holds only items of the same kind (music or voice) as the tapped one.
        playlist = fullList.filter { it.isMusic == item.isMusic }
        // Example: from [v1, m1, v2], tapping voice v1 gives the playlist [v1, v2], so v2 plays
        // when v1 ends.
        scope.launch { startPlayback(item) }
    }

    fun cycleSpeed() {
        // Cycles 1.0, 1.5, 2.0 and back to 1.0; any other value resets to 1.0.
        playbackSpeed = when (playbackSpeed) {
            1.0f -> 1.5f
            1.5f -> 2.0f
            else -> 1.0f
        }
        
        syncSpeed()
        playbackState.value = playbackState.value?.copy(speed = playbackSpeed)
    }

    fun pausePlayback() {
        runCatching { player?.pause() }
        playbackState.value = playbackState.value?.copy(playing = false)
    }

    fun resumePlayback() {
        // With no player, only a paused music item is restarted, from the beginning; anything else
        // is left as it is.
        val mp = player ?: run {
            val done = playbackState.value?.takeIf { !it.playing }?.item
            if (done != null && done.isMusic) scope.launch { startPlayback(done) }
            return
        }
        syncSpeed()
        runCatching { mp.start() }
        playbackState.value = playbackState.value?.copy(playing = true)
    }

    fun toggleKeepPitch() {
        // The new flag is copied into the current state and picked up by later music items in
        // startPlayback.
        keepPitch = !keepPitch
        playbackState.value = playbackState.value?.copy(keepPitch = keepPitch)
    }

    fun seekToFraction(fraction: Float) {
        val mp = player ?: return
        val duration = runCatching { mp.duration }.getOrDefault(0)
        if (duration <= 0) return
        // Example: a duration of 60000 ms and a fraction of 0.25 seek to 15000; a fraction of 1.3
        // is clamped to 1 and seeks to 60000. A zero or unknown duration does nothing.
        val target = (duration * fraction.coerceIn(0f, 1f)).toInt()
        runCatching { mp.seekTo(target) }
    }
}
