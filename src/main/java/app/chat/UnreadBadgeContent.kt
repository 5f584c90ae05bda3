package app.chat

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.BadgedBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import ui.components.ChatMessage
import ui.components.CountBadge

@Composable
private fun AnimatedVisibilityScope.UnreadBadgeContent(
    state: LazyListState,
    visibleItems: MutableIntState,
    settings: AppSettings,
    colors: ExtendedColors,
    messages: List<ChatMessage>,
    scope: CoroutineScope
) {
    BadgedBox(
        badge = {
            BadgeContent(
                colors,
                visibleItems,
                settings
            )
        },
        modifier = Modifier.padding(12.dp)
    ) {
        ScrollToBottomBadge(
            state,
            visibleItems,
            settings,
            colors,
            messages,
            scope
        )(this)
    }
}

/** The unread count on the scroll-to-bottom badge (nothing when it is 0). */
@Composable
private fun BadgeContent(colors: ExtendedColors, count: MutableIntState, settings: AppSettings) {
    CountBadge(count.intValue)
}
