package app.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Round badge whose click sets the unread count to 0 and scrolls the list to its last item.
 */
internal class ScrollToBottomBadge(
    private val listState: LazyListState,
    private val selectedIndex: MutableIntState,
    private val resources: AppSettings,
    private val colors: ExtendedColors,
    private val items: List<*>,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Light backgrounds get a white badge with a black arrow, dark ones the reverse
        val isLightBackground = colors.background.luminance() > 0.5f

        // Clipping to CircleShape before background and clickable keeps both the fill and the
        // touch ripple inside the 44dp circle.
        val badgeModifier = Modifier.size(44.dp)
            .clip(CircleShape)
            .background(if (isLightBackground) Color.White else Color(0xFF16181C))
            .clickable {
                // Unread count to 0, then scroll to the last item (index 0 for an empty list).
                selectedIndex.intValue = 0
                val lastIndex = items.lastIndex.coerceAtLeast(0)
                scope.launch { scrollToMessage(lastIndex, listState) }
            }

        Box(modifier = badgeModifier, contentAlignment = Alignment.Center) {
            // Unlike purely decorative icons, this one has a description because it is the badge's
            // only content and the badge is clickable.
            Icon(
                imageVector = Icons.Outlined.KeyboardArrowDown,
                contentDescription = resources.scrollToBottom,
                tint = if (isLightBackground) Color.Black else Color.White
            )
        }
    }
}
