package app.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.text.format.Formatter
import app.theme.LocalAppColors
import ui.components.TallarelAvatar

// Small chat composables whose only callers are the slot/restart classes beside them
// (ComposableContentWrapper, ComposableUpdateLambda, TextFieldComposable, FloatingComposable,
// ChatBubbleContentSlot, ChatHeaderContent, MediaSettingsContent).

/** [content] made clickable as a whole. */
@Composable
fun ActionContent(onClick: () -> Unit, content: @Composable () -> Unit) {
    Box(Modifier.clickable(onClick = onClick)) {
        content()
    }
}

/** An upload's progress ring (indeterminate while [progress] is negative) in [modifier]. */
@Composable
fun UploadingBadge(modifier: Modifier, progress: Float) {
    Box(modifier, contentAlignment = Alignment.Center) {
        UploadRing(progress, Color.White, 24.dp)
    }
}

/** A rounded text button; the colors come as packed [Color] values. */
@Composable
fun StyledTextButton(text: String, textColor: Long, backgroundColor: Long, style: TextStyle, onClick: () -> Unit) {
    Box(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color(backgroundColor.toULong()))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(text, color = Color(textColor.toULong()), style = style)
    }
}

/** A floating progress ring: [progress], packed [color] and [size] in dp. */
@Composable
fun FloatingIndicator(progress: Float, color: Long, size: Float) {
    UploadRing(progress, Color(color.toULong()), size.dp)
}

/**
 * A plain message bubble: [text] on the accent color for own messages, on the secondary surface
 * otherwise; a tap opens the message, a long press its menu, a double tap replies to it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatBubbleContent(
    message: ChatMessage,
    text: String,
    isMine: Boolean,
    isSelected: Boolean,
    onClick: (ChatMessage) -> Unit,
    onLongClick: () -> Unit,
    onReply: (ChatMessage) -> Unit,
    isEdited: Boolean,
) {
    val colors = LocalAppColors.current
    val background = if (isMine) colors.accent else colors.surfaceSecondary
    Column(
        Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (isSelected) background.copy(alpha = 0.6f) else background)
            .combinedClickable(
                onClick = { onClick(message) },
                onLongClick = onLongClick,
                onDoubleClick = { onReply(message) },
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(text, color = if (isMine) Color.White else colors.textPrimary)
        if (isEdited) {
            Text("✎", color = if (isMine) Color.White.copy(alpha = 0.7f) else colors.textSecondary, fontSize = 11.sp)
        }
    }
}

/**
 * The header of a message [title]: its sender's photo and name; a tap runs [onActionClick] when the
 * sender ([subtitle]) is someone other than [currentProfileId].
 */
@Composable
fun ChatHeader(title: ChatMessage, subtitle: Long, currentProfileId: Long, onActionClick: () -> Unit) {
    val colors = LocalAppColors.current
    val clickable = if (subtitle != currentProfileId) Modifier.clickable(onClick = onActionClick) else Modifier
    Row(clickable.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        TallarelAvatar(title.senderPhoto, 36.dp)
        Spacer(Modifier.width(8.dp))
        Text(title.senderName, color = colors.textPrimary, maxLines = 1)
    }
}

/**
 * A media row of [settings]'s message: [key] with its size against the limit; [wifiOnly] and
 * [autoDownload] are listed under it when [showHints]; dimmed when not [enabled].
 */
@Composable
fun MediaSettingsItem(
    settings: ChatMessage,
    key: String,
    enabled: Boolean,
    sizeBytes: Long,
    limitBytes: Long,
    wifiOnly: Boolean,
    autoDownload: Boolean,
    showHints: Boolean,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp).alpha(if (enabled) 1f else 0.5f)) {
        Text(key, color = colors.textPrimary, maxLines = 1)
        Text(
            Formatter.formatShortFileSize(context, sizeBytes) + " / " + Formatter.formatShortFileSize(context, limitBytes),
            color = colors.textSecondary,
            fontSize = 12.sp,
        )
        if (showHints) {
            val hints = listOfNotNull(if (wifiOnly) "Wi-Fi" else null, if (autoDownload) "auto" else null)
            if (hints.isNotEmpty()) {
                Text(hints.joinToString(" · "), color = colors.textSecondary, fontSize = 12.sp)
            }
        }
    }
}
