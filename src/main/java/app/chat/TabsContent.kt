package app.chat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.ExtendedColors
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import ui.components.CountBadge

@Composable
fun TabsContent(
    titles: List<String>,
    pagerState: PagerState,
    theme: ExtendedColors,
    membersState: MutableState<List<DialogRow>>,
    scope: CoroutineScope,
) {
    // Each title's index is also the filter position passed to filterDialogs, with an empty query.
    titles.forEachIndexed { pos, title ->
        val items = filterDialogs("", pos, membersState.value)
        // The badge counts chats with unread messages, not the total of unread messages.
        val unread = items.count { it.unreadCount > 0 }
        Tab(
            selected = pagerState.currentPage == pos,
            onClick = { scope.launch { pagerState.animateScrollToPage(pos) } },
            text = { TabLabel(title, unread) },
            selectedContentColor = theme.textPrimary,
            unselectedContentColor = theme.textSecondary,
        )
    }
}

/** A tab's title with the count of its chats that have unread messages (none at zero). */
@Composable
internal fun TabLabel(title: String, unread: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (unread > 0) {
            Spacer(Modifier.width(4.dp))
            CountBadge(unread)
        }
    }
}
