package toolkit.handlers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import ui.components.MentionText
import ui.components.TallarelAvatar
import ui.components.TallarelDivider

/**
 * The rows of the engagement list. [replies] holds the server's maps: a quoting post (it has
 * post text) opens the post, a user (who reposted or liked) opens the profile.
 */
fun LazyListScope.ReplyCompactList(
    replies: List<Any>,
    onOpenPost: (Long) -> Unit,
    onMention: (String) -> Unit,
    sort: MutableState<Map<Long, Boolean>>,
    showReposts: MutableState<Map<Long, Boolean>>,
    showQuotes: MutableState<Map<Long, Boolean>>,
    onOpenProfile: (String) -> Unit,
    scope: CoroutineScope,
    strings: AppSettings,
    onQuotePost: (Long) -> Unit,
) {
    items(replies) { entry ->
        val m = entry as? Map<*, *> ?: return@items
        val colors = LocalAppColors.current
        val id = (m["id"] as? Number)?.toLong() ?: 0L
        val isPost = m.containsKey("fromUserId")
        val name = (if (isPost) m["fromUserFullname"] else m["fullname"])?.toString().orEmpty()
        val username = (if (isPost) m["fromUserUsername"] else m["username"])?.toString().orEmpty()
        val photo = (if (isPost) m["fromUserPhotoUrl"] else m["photoUrl"])?.toString()
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { if (isPost) onOpenPost(id) else onOpenProfile(username) }
                .padding(horizontal = Spacing.horizontalPadding, vertical = 10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TallarelAvatar(url = photo, size = 40.dp, onClick = { onOpenProfile(username) })
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    name.ifBlank { username },
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text("@$username", color = colors.textSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                val text = m["post"]?.toString().orEmpty()
                if (isPost && text.isNotBlank()) {
                    MentionText(
                        text = text,
                        style = MaterialTheme.typography.bodyMedium,
                        onMention = onMention,
                        onClick = { onOpenPost(id) },
                        maxLines = 6,
                    )
                }
            }
        }
        TallarelDivider()
    }
}
