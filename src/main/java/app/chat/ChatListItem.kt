/*
 * Lays out one chat row: the avatar, a top line with the type icon, title, admin star, muted mark
 * and time, and a preview line with the unread badge. The title takes only the width it needs, and
 * a flexible spacer absorbs the rest, so the marks sit right after the title and the time sits at
 * the end. The preview is an annotated string, so each prefix carries its own color while the
 * message text uses the line's secondary color.
 */
package app.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.NotificationsOff
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import ui.components.CountBadge
import ui.components.TallarelAvatar

/**
 * One row of the messages tab: avatar, title with a group/channel mark, time, and the preview
 * line. A draft wins over the last message; otherwise the preview is prefixed with "You:" for own
 * messages and with the sender's name in groups. Media messages without text show their kind.
 */
@Composable
fun ChatListItem(
    avatarUrl: String?,
    title: String,
    lastMessage: String,
    time: String,
    unreadCount: Int,
    isMuted: Boolean,
    isGroup: Boolean,
    isChannel: Boolean,
    draftText: String?,
    isAdminOrOwner: Boolean,
    isAR: Boolean,
    chatType: Int,
    lastMessageType: Int,
    lastSenderName: String,
    lastFromMe: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TallarelAvatar(url = avatarUrl, size = 52.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The channel icon wins when both flags are set.
                if (isGroup || isChannel) {
                    Icon(
                        if (isChannel) Icons.Outlined.Campaign else Icons.Outlined.Groups,
                        contentDescription = null,
                        tint = colors.textSecondary,
                        modifier = Modifier.size(16.dp),
                    )
                    Spacer(Modifier.width(4.dp))
                }
                // fill = false lets a short title stay at its natural width. A long title is
                // ellipsized but still leaves room for the marks and the time.
                Text(
                    title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (isAdminOrOwner) {
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Outlined.Star, contentDescription = null, tint = colors.accent, modifier = Modifier.size(14.dp))
                }
                if (isMuted) {
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Outlined.NotificationsOff, contentDescription = null, tint = colors.textSecondary, modifier = Modifier.size(14.dp))
                }
                // The flexible spacer pushes the time to the end of the row.
                Spacer(Modifier.weight(1f))
                Text(time, color = colors.textSecondary, style = MaterialTheme.typography.labelSmall, maxLines = 1)
            }
            Spacer(Modifier.size(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                val preview = buildAnnotatedString {
                    // isNullOrEmpty treats both null and "" as no draft; a draft made only of
                    // spaces still shows.
                    if (!draftText.isNullOrEmpty()) {
                        // isAR picks the Persian labels. The draft prefix is drawn in the error
                        // color.
                        withStyle(SpanStyle(color = colors.error)) { append(if (isAR) "پیش‌نویس: " else "Draft: ") }
                        append(draftText)
                    } else {
                        // Own messages always get the "You:" prefix, even in groups. The sender's
                        // name is used only when chatType is 1 and the name is not blank.
                        if (lastFromMe) {
                            withStyle(SpanStyle(color = colors.accent)) { append(if (isAR) "شما: " else "You: ") }
                        } else if (chatType == 1 && lastSenderName.isNotBlank()) {
                            withStyle(SpanStyle(color = colors.accent)) { append("$lastSenderName: ") }
                        }
                        // A blank preview falls back to mediaTypeLabel for any non-zero type. Type
                        // 0 with blank text leaves the line empty. For example, lastMessage ""
                        // with lastMessageType 3 shows mediaTypeLabel(3, "").
                        append(lastMessage.ifBlank { if (lastMessageType != 0) mediaTypeLabel(lastMessageType, "") else "" })
                    }
                }
                Text(
                    preview,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // The badge is hidden at zero, and muted chats get a badge that is not
                // highlighted.
                if (unreadCount > 0) {
                    Spacer(Modifier.width(8.dp))
                    CountBadge(count = unreadCount, highlighted = !isMuted)
                }
            }
        }
    }
}
