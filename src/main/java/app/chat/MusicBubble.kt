/*
 * Renders a chat bubble for a music attachment, reading its duration, title and artist from the
 * url's `#music` fragment and tying its controls to the shared VoicePlayer. The bubble matches
 * itself to playback by comparing the url, without its fragment, to the player's current item url.
 * Only on a match do the progress fill, elapsed time, seeking and the repeat button reflect live
 * state. In the circle, upload and download progress take precedence over the play icon.
 * parseMusicInfo splits the fragment on '&', reading the first piece as seconds and the t and a
 * entries through queryParam, and formatTime prints seconds as m:ss.
 */
package app.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.TallarelThemeTokens

/**
 * `#music` chat bubble. The body is a circular play/pause button, an artist/title
 * block, a seek bar and an elapsed/total timecode + loop toggle. Tapping the bar
 * seeks when the track is current.
 */
@Composable
fun MusicBubble(
    imgUrl: String,
    isOutgoing: Boolean,
    uploading: Boolean = false,
    uploadProgress: Float = -1f,
) {
    val c = TallarelThemeTokens.colors
    // When fa is set, the Persian fallback labels are used for a blank title or artist below.
    val fa = LocalStrings.current.fa
    val ctrl = LocalChatEnvironment.current
    // The fragment is stripped so one key serves player matching, the download map and the cache
    // check; for example .../song.mp3#music=185&t=X becomes .../song.mp3.
    val url = imgUrl.substringBefore('#')
    // This is parsed only when imgUrl changes, not on each recomposition driven by playback
    // updates.
    val parsed = remember(imgUrl) { parseMusicInfo(imgUrl) }
    val stateFlow by VoicePlayer.playbackState.collectAsState()
    val downloads by VoicePlayer.downloadProgress.collectAsState()
    // re-checks the cache whenever this version changes
    val cacheVersion by VoicePlayer.cacheVersion.collectAsState()
    val isCached = remember(url, cacheVersion) { VoicePlayer.isCached(url) }
    // A local copy of the delegated state lets every check below read the same snapshot in this
    // composition.
    val ps = stateFlow
    // A null state means nothing is loaded, so isCurrent is false because null never equals the
    // non-null url.
    val isCurrent = ps?.item?.url == url
    val isPlayingThis = isCurrent && ps?.playing == true
    // This is non-null while this url has a download entry, and its value drives the download
    // ring.
    val downloaded = downloads[url]
    // Outgoing bubbles take bubbleAccent for both text and accent; incoming ones use the theme's
    // text and accent colors.
    val onSurface = if (isOutgoing) bubbleAccent(c) else c.textPrimary
    val accent = if (isOutgoing) bubbleAccent(c) else c.accent
    // The chat id falls back to 0 when no chat environment is provided.
    val item = VoiceItem(parsed.durationSec, url, parsed.title, parsed.artist, true, ctrl?.groupId ?: 0)
    // The ring and icon tint are white on incoming bubbles because their circle is filled with the
    // accent color.
    val ringColor = if (isOutgoing) accent else Color.White

    Row(
        modifier = Modifier.widthIn(min = 220.dp, max = 260.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // ── Play / pause / download circle ─────────────────────────────────
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(if (isOutgoing) accent.copy(alpha = 0.22f) else c.accent)
                .clickable {
                    // While an upload or a download is running, the tap is ignored and no play
                    // request is made.
                    if (uploading) return@clickable
                    if (downloaded != null) return@clickable
                    // The chat gives no playlist here, so the track plays in a one-item list.
                    VoicePlayer.playItem(item, listOf(item))
                },
            contentAlignment = Alignment.Center,
        ) {
            // The branch order sets priority: upload ring, then download ring, then the play,
            // pause or download icon.
            when {
                uploading -> UploadRing(uploadProgress, ringColor, 30.dp)
                downloaded != null -> CircularProgressIndicator(
                    progress = { downloaded },
                    modifier = Modifier.size(30.dp),
                    color = ringColor,
                    strokeWidth = 2.dp,
                    trackColor = ringColor.copy(alpha = 0.25f),
                )
                else -> Icon(
                    imageVector = when {
                        // Pause shows only when this url is current and the player reports
                        // playing.
                        isPlayingThis -> Icons.Filled.Pause
                        !isCached -> Icons.Filled.ArrowDownward   // not cached yet → download
                        else -> Icons.Filled.PlayArrow
                    },
                    contentDescription = null,
                    modifier = Modifier.size(if (isPlayingThis || isCached) 26.dp else 24.dp),
                    tint = ringColor,
                )
            }
        }
        Spacer(Modifier.width(10.dp))

        // The weight lets the text column take whatever width is left after the 46dp circle and
        // the spacer inside the 220 to 260dp row.
        Column(modifier = Modifier.weight(1f)) {
            // ── Artist / title ─────────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Rounded.MusicNote,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = accent,
                )
                Spacer(Modifier.width(3.dp))
                // parseMusicInfo already falls back to the file name, so this label appears only
                // when that name is blank too.
                Text(
                    text = parsed.title.ifBlank { if (fa) "موزیک" else "Music" },
                    style = MaterialTheme.typography.bodyMedium,
                    color = onSurface,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Artist has no file-name fallback, so a missing a= entry always shows this label.
            Text(
                text = parsed.artist.ifBlank { if (fa) "هنرمند نامشخص" else "Unknown artist" },
                style = MaterialTheme.typography.labelMedium,
                color = onSurface.copy(alpha = 0.65f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(6.dp))

            // ── Seek bar ───────────────────────────────────────────────────
            val width = remember { mutableIntStateOf(1) }
            // Only the current track shows progress, so a reported 0.4 fills 40% of the bar's
            // width and other tracks stay empty.
            val fraction = if (isCurrent) (ps?.progress ?: 0f) else 0f
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(14.dp)
                    .onSizeChanged { width.intValue = it.width }
                    .pointerInput(url, isCurrent) {
                        // The url and isCurrent keys restart this block, so the isCurrent captured
                        // here stays up to date.
                        awaitEachGesture {
                            val down = awaitFirstDown()
                            if (isCurrent) {
                                // The fraction is the tap's x divided by the measured pixel width;
                                // a tap at 150px on a 300px bar seeks to 0.5. The width holds 1
                                // until onSizeChanged reports the real size.
                                VoicePlayer.seekToFraction(
                                    down.position.x / width.intValue,
                                )
                            }
                            // The down event is marked consumed even when no seek happened.
                            down.consume()
                        }
                    },
                contentAlignment = Alignment.CenterStart,
            ) {
                // full-width track
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(accent.copy(alpha = 0.22f)),
                )
                // played part
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction)
                        .height(3.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(accent),
                )
            }

            // ── Timecode + loop ────────────────────────────────────────────
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Integer division drops milliseconds, so 65400ms shows as 65 seconds.
                val pos = if (isCurrent) (ps?.positionMs ?: 0) / 1000 else 0
                // The player's duration is used when this track is current and reports a positive
                // value; otherwise the parsed seconds are used, which are 0 if the fragment had
                // none.
                val total = if (isCurrent && (ps?.durationMs ?: 0) > 0) {
                    ps?.durationMs!! / 1000
                } else {
                    parsed.durationSec
                }
                // The current track shows elapsed and total time, for example 1:05 / 3:05, while
                // others show only the total.
                val label = if (isCurrent) {
                    "${formatTime(pos)} / ${formatTime(total)}"
                } else {
                    formatTime(total)
                }
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelSmall,
                    color = onSurface.copy(alpha = 0.65f),
                    modifier = Modifier.weight(1f),
                )
                // loop toggle
                if (isCurrent) {
                    // The highlight and tint follow the player's repeat flag.
                    val loopOn = ps?.repeat == true
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .background(if (loopOn) accent.copy(alpha = 0.18f) else Color.Transparent)
                            .clickable { VoicePlayer.toggleKeepPitch() },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Repeat,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = if (loopOn) accent else onSurface.copy(alpha = 0.5f),
                        )
                    }
                }
            }
        }
    }
}

/** True when the image url carries the `#music` marker. */
fun isMusicUrl(imgUrl: String): Boolean = imgUrl.contains("#music")

/**
 * Minutes are not wrapped into hours, so 3725 seconds gives 62:05.
 */
fun formatTime(sec: Int): String {
    val m = sec / 60
    val s = sec % 60
    return "%d:%02d".format(m, s)
}

/**
 * Reads duration, title and artist from the `#music=<seconds>&t=<title>&a=<artist>` suffix.
 * The title falls back to the file name without its extension.
 */
fun parseMusicInfo(imgUrl: String): MusicMeta {
    // This takes the text after the first #music, drops a leading '=' and splits on '&', so
    // #music=185&t=Song&a=Band gives [185, t=Song, a=Band]. Without the marker, parts is a single
    // empty string and the duration becomes 0.
    val parts = imgUrl.substringAfter("#music", "").removePrefix("=").split('&')
    val durationSec = parts.firstOrNull()?.toIntOrNull() ?: 0
    val url = imgUrl.substringBefore('#')
    // The last path segment, without its extension, is percent-decoded, so .../My%20Song.mp3 gives
    // My Song.
    val fileName = Uri.decode(url.substringAfterLast('/').substringBeforeLast('.'))
    // A missing or blank t= entry makes the title the file name.
    val title = queryParam("t", parts).ifBlank { fileName }
    val artist = queryParam("a", parts)
    return MusicMeta(durationSec, title, artist)
}

/** Decoded value of the first `key=value` entry in [parts], or an empty string. */
fun queryParam(key: String, parts: List<String>): String {
    // The '=' in the prefix keeps key t from matching an entry like tx=1. Only the first match
    // counts.
    val entry = parts.firstOrNull { it.startsWith("$key=") }
    val value = entry?.let {
        // Everything after the first '=' is kept, so a value that itself contains '=' survives.
        val raw = it.substringAfter('=')
        // If decoding throws, the undecoded text is returned instead.
        runCatching { Uri.decode(raw) }.getOrDefault(raw)
    }
    return value ?: ""
}
