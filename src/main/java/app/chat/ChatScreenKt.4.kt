package app.chat

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.i18n.TallarelLocale
import app.i18n.Language
import app.i18n.LanguageSettings
import app.theme.LocalAppColors

/** "New messages" divider: a label between two hairlines. */
@Composable
internal fun NewMessagesDivider() {
    val c = LocalAppColors.current
    val s = TallarelLocale.getLocalStrings().current
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f).height(0.5.dp).background(c.divider))
        Text(s.K3, Modifier.padding(horizontal = 10.dp), color = c.accent,
            style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
        Box(Modifier.weight(1f).height(0.5.dp).background(c.divider))
    }
}

/** Voice-record bar: pulsing dot and timer, then either a "‹ Slide to cancel" hint that
 *  fades and slides with [slideOffset] (the negative pixel drag), or, once locked, a
 *  cancel button and a "Recording…" label. */
@Composable
internal fun VoiceRecordingBar(
    elapsedMs: Long,
    isLocked: Boolean,
    slideOffset: Float,
    onCancel: () -> Unit,
) {
    val c = LocalAppColors.current
    val s = TallarelLocale.getLocalStrings().current

    val infinite = rememberInfiniteTransition(label = "rec")
    val dotAlpha = infinite.animateFloat(
        initialValue = 1f,
        targetValue = 0.2f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "dot",
    )
    // Integer division drops partial seconds: 125400 ms gives 125 s, shown as "2:05". Minutes are
    // not capped at 59.
    val elapsed = (elapsedMs / 1000).toInt()
    val timer = "%d:%02d".format(elapsed / 60, elapsed % 60)
    Row(
        Modifier.fillMaxWidth().height(44.dp).padding(start = 10.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isLocked) {
            // cancel button, shown only once the recording is locked
            IconButton(onCancel, Modifier.size(36.dp)) {
                VoiceRecordIcon(mode = VoiceIconMode.Cancel, tint = c.error)
            }
            Spacer(Modifier.width(4.dp))
        }
        Box(
            Modifier.size(10.dp).clip(CircleShape).background(c.error.copy(alpha = dotAlpha.value))
        )
        Spacer(Modifier.width(8.dp))
        Text(timer, color = c.textPrimary, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.weight(1f))
        if (!isLocked) {
            // The lambda form of offset is keyed on slideOffset so each drag value gets its own
            // lambda.
            val slide: Density.() -> IntOffset = remember(slideOffset) {
                { IntOffset(slideOffset.toInt(), 0) }
            }
            // The hint fades as the negative drag grows: -150 px gives alpha 0.5, and from -225 px
            // on it stays at 0.25.
            Text(
                if (s.t1) "‹  برای لغو بکشید" else "‹  Slide to cancel",
                color = c.textSecondary.copy(alpha = (1f + slideOffset / 300f).coerceIn(0.25f, 1f)),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.offset(slide),
            )
        } else {
            Text(
                if (s.t1) "در حال ضبط…" else "Recording…",
                color = c.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

internal fun MediaTypeLabel(messageType: Int, url: String): String {
    val isFa = LanguageSettings.getCurrentLanguage() == Language.FA
    val lowerUrl = url.lowercase()
    // extension checks ignore the #marker and the query string
    val stripped = lowerUrl.substringBefore('#').substringBefore('?')
    // Only a non-blank URL or a sticker (type 2) gets a label; anything else returns an empty
    // string.
    val byMarker = !url.isBlank() || messageType == 2
    return when {
        !byMarker -> ""
        messageType == 2 -> if (isFa) "استیکر" else "Sticker"
        // Markers are matched on the full lowercased URL, so they count anywhere in it, and the
        // earlier branches win: voice, then round, then music, then video.
        lowerUrl.contains("#voice") -> if (isFa) "پیام صوتی" else "Voice message"
        // a #round marker wins over the generic "Video" label
        lowerUrl.contains("#round") -> if (isFa) "ویدیو پیام" else "Video message"
        lowerUrl.contains("#music") ||
            listOf(".mp3", ".flac", ".wav", ".aac", ".ogg", ".opus").any { stripped.endsWith(it) } -> if (isFa) "موزیک" else "Music"
        lowerUrl.contains("#video") ||
            listOf(".mp4", ".mov", ".webm", ".mkv", ".3gp").any { stripped.endsWith(it) } -> if (isFa) "ویدیو" else "Video"
        stripped.endsWith(".gif") -> "GIF"
        else -> if (lowerUrl.contains("#file")) (if (isFa) "فایل" else "File") else (if (isFa) "تصویر" else "Photo")
    }
}

internal fun messagePreview(m: ChatMessage, isFa: Boolean): String = when {
    // Plain text is previewed only without an image or voice prefix. Markup is stripped before the
    // 120-character cut, and newlines become spaces.
    !m.text.isBlank() &&
        !m.text.startsWith("[voice") && m.imgUrl.isBlank() -> m.text.toString().stripMarkup().replace('\n', ' ').toString().take(120)
    // A "[voice" prefix wins even when an image URL is present.
    m.text.startsWith("[voice") -> if (isFa) "پیام صوتی" else "Voice message"
    // The media label takes its language from LanguageSettings, not from isFa.
    !m.imgUrl.isBlank() || m.messageType == 2 -> MediaTypeLabel(m.messageType, m.imgUrl)
    else -> ""
}
