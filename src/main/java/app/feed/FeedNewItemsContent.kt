/*
 * Builds the content of an animated pill button announcing newly arrived feed items. The returned
 * lambda is an extension on AnimatedVisibilityScope and reads state.value.recent when it composes,
 * so the avatars follow the list FeedLoadNewItemsJob fills. Tapping the pill calls showNewPosts on
 * the view model, then launches a scroll in the given scope, since animateScrollToItem suspends
 * and the click handler cannot. The label text comes from item.title.
 */
package app.feed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.TallarelAvatar

internal fun FeedNewItemsContent(
    colors: ExtendedColors,
    viewModel: FeedViewModel,
    scope: CoroutineScope,
    listState: LazyListState,
    item: AppSettings,
    state: State<FeedState>,
): @Composable AnimatedVisibilityScope.() -> Unit =
    {
        Row(
            modifier = Modifier
                .shadow(elevation = 6.dp, shape = CircleShape)
                .clip(CircleShape)
                .background(colors.accent)
                .clickable {
                    viewModel.showNewPosts()
                    // Index 0 is the head of the list, where new items are prepended.
                    scope.launch { listState.animateScrollToItem(0) }
                }
                .padding(start = 10.dp, top = 7.dp, end = 14.dp, bottom = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so contentDescription is null and the label carries the
            // meaning.
            Icon(
                Icons.Rounded.ArrowUpward,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.buttonOnAccent,
            )
            Spacer(Modifier.width(4.dp))
            // Up to three distinct, non-blank avatars of the newly arrived items
            val avatars = state.value.recent
                .mapNotNull { it.authorAvatar.takeUnless { url -> url.isBlank() } }
                .distinct()
                .take(3)
            // Each avatar gets an accent ring matching the pill background and a 2 dp gap, so
            // three avatars take 3 × 20 dp plus 6 dp of gaps.
            avatars.forEach { avatarUrl ->
                TallarelAvatar(
                    url = avatarUrl,
                    size = 20.dp,
                    modifier = Modifier.border(1.5.dp, colors.accent, CircleShape),
                )
                Spacer(Modifier.width(2.dp))
            }
            Spacer(Modifier.width(4.dp))
            // Text and icon both use buttonOnAccent to contrast with the accent background.
            Text(
                item.title,
                color = colors.buttonOnAccent,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
