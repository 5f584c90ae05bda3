/*
 * Draws the small footer row of a chat bubble: an optional edited label, an error mark, the time
 * and a delivery status icon, from left to right.
 */
package app.chat

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/**
 * persian picks the label language; color tints the label, the time and usually the icon.
 */
@Composable
fun MessageBubbleMeta(
    edited: Boolean,
    persian: Boolean,
    color: Color,
    message: ChatMessage,
    timeText: String,
    showStatus: Boolean,
    isMine: Boolean,
    successColor: Color
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (edited) {
            Text(
                text = if (persian) "ویرایش\u200cشده " else "edited ",
                color = color,
                fontSize = 11.sp,
                lineHeight = 12.sp
            )
        }
        // A failed message gets a bold mark in the theme's error color, with a 3 dp gap before the
        // time.
        if (message.failed) {
            Text(
                text = "!",
                color = LocalAppColors.current.error,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(3.dp))
        }
        // An empty timeText omits the time entirely.
        if (timeText.isNotEmpty()) {
            Text(
                text = timeText,
                color = color,
                fontSize = 11.sp,
                lineHeight = 12.sp
            )
        }
        // Failure replaces the status icon, so a failed message never shows one even when
        // showStatus is set.
        if (showStatus && !message.failed) {
            Spacer(Modifier.width(3.dp))
            // Pending is checked first, so a pending message shows the clock even if seen is true;
            // otherwise two ticks when seen, one when not. Only a seen message with isMine false
            // is tinted successColor.
            Icon(
                imageVector =
                    if (message.pending)
                        Icons.Outlined.Schedule
                    else if (message.seen)
                        Icons.Outlined.DoneAll
                    else
                        Icons.Outlined.Done,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint =
                    if (message.seen && !isMine)
                        successColor
                    else
                        color
            )
        }
    }
}
