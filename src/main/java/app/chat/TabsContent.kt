package app.chat

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.ExtendedColors

@Composable
fun TabsContent(
    titles: List<String>,
    pagerState: PagerState,
    theme: ExtendedColors,
    membersState: MutableState<List<ChatItem>>,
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
