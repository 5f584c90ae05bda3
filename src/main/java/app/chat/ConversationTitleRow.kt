/*
 * Shows a conversation title on a single bold line, followed by an unread-count badge only when
 * the count is positive.
 */
package app.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.fontFamily
import ui.components.CountBadge

@Composable
fun ConversationTitleRow(title: String, unreadCount: Int) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            style = MaterialTheme.typography.labelLarge.copy(fontFamily = fontFamily),
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
            maxLines = 1
        )
        // A zero or negative count hides both the badge and its 6 dp spacer, so the title ends
        // with no trailing gap.
        if (unreadCount > 0) {
            Spacer(Modifier.width(6.dp))
            CountBadge(unreadCount)
        }
    }
}
