/*
 * Shows a paged list of one user's followers or followings, under a header with a back button and
 * a title. A first effect loads from the current cursor and is keyed on user, mode and a retry
 * counter. A second effect appends later pages with the cursor `after` once scrolling nears the
 * end. Both effects write shared state (users, after and the loading flags), and the body reads
 * that state to pick the loading, error, empty or list view. Each row can follow or unfollow
 * through ApiClient and updates the local list on success.
 */
package people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.LocalStrings
import app.profile.edit.BackIconContent
import model.UserProfile
import ir.tallarel.network.app.App
import app.theme.Spacing
import app.theme.TallarelThemeTokens
import kotlinx.coroutines.launch
import ui.components.TallarelDivider
import ui.components.EmptyState
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.TallarelOutlineButton
import ui.components.TallarelPrimaryButton
import ui.components.TallarelAvatar
import ui.components.wrapIsolated
import ui.components.withDirection

@Composable
fun PeopleListScreen(userId: Long, mode: FollowListType, onBack: () -> Unit, onOpenProfile: (UserProfile) -> Unit) {
    val colors = TallarelThemeTokens.colors
    val strings = LocalStrings.current
    val scope = rememberCoroutineScope()
    // loading starts true so the first frame shows the spinner, not the empty state, before the
    // first request returns.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var users by remember { mutableStateOf<List<UserProfile>>(emptyList()) }
    // page is never read as a page number; it only serves as a key of the loading effect, so
    // bumping it from the error view reruns the request.
    var page by remember { mutableIntStateOf(0) }
    // Cursor for the next request; the paging effect only runs while it is above 0, so a nextAfter
    // of 0 stops further paging.
    var after by remember { mutableStateOf(0L) }
    var loadingMore by remember { mutableStateOf(false) }
    var refreshing by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // The title literal is chosen by mode and by strings.isRtl instead of coming from the strings
    // table.
    val title = if (mode == FollowListType.Followers) (if (strings.isRtl) "\u062f\u0646\u0628\u0627\u0644\u200c\u06a9\u0646\u0646\u062f\u0647\u200c\u0647\u0627" else "Followers") else (if (strings.isRtl) "\u062f\u0646\u0628\u0627\u0644\u200c\u0634\u0648\u0646\u062f\u0647\u200c\u0647\u0627" else "Following")
    val shouldLoadMore by remember(listState) {
        derivedStateOf {
            val info = listState.layoutInfo
            // With nothing laid out, last falls back to 0.
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
            // True once the last visible row is within eight of the end; with 20 rows loaded,
            // showing index 12 is enough (12 >= 20 - 8). An empty list also gives true (0 >= -8),
            // so the cursor check below is what holds paging back.
            last >= info.totalItemsCount - 8
        }
    }
    // Reloads the list whenever the user, the mode or the retry counter changes.
    LaunchedEffect(userId, mode, page) {
        loading = true
        error = null
        loadingMore = false
        // A cursor of 0 is sent as null so the request starts from the beginning; the page size is
        // 20.
        ApiClient.getFollowList(userId, mode, after.takeIf { it > 0L }, 20)
            .onSuccess { page ->
                users = if (after == 0L) page.users else users + page.users
                after = page.nextAfter
                loading = false
            }
            .onFailure {
                // Falls back to a fixed message when the exception carries none.
                error = it.message ?: "Could not load list."
                loading = false
            }
    }
    // A new cursor changes a key and reruns this effect, so it fetches again if the list is still
    // near its end after a page lands.
    LaunchedEffect(shouldLoadMore, after, refreshing) {
        // Skips while the first load or another page request is running, so one cursor is not
        // fetched and appended twice.
        if (shouldLoadMore && after > 0L && !loading && !loadingMore && !refreshing) {
            loadingMore = true
            ApiClient.getFollowList(userId, mode, after, 20)
                .onSuccess { page ->
                    users = users + page.users
                    after = page.nextAfter
                }
            // Reset after success and failure alike; a failed page is dropped without a message
            // and is tried again when a key changes.
            loadingMore = false
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Row(modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { BackIconContent(colors) }
            Text(title, color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        }
        TallarelDivider()
        when {
            loading -> FullScreenLoading()
            // error!! is needed because a delegated var does not smart-cast; the retry lambda
            // bumps page to rerun the loading effect.
            error != null -> ErrorState(error!!) { page++ }
            users.isEmpty() -> EmptyState(
                title = if (mode == FollowListType.Followers) (if (strings.isRtl) "\u0647\u0646\u0648\u0632 \u062f\u0646\u0628\u0627\u0644\u200c\u06a9\u0646\u0646\u062f\u0647\u200c\u0627\u06cc \u0646\u06cc\u0633\u062a" else "No followers yet") else (if (strings.isRtl) "\u0647\u0646\u0648\u0632 \u06a9\u0633\u06cc \u0631\u0627 \u062f\u0646\u0628\u0627\u0644 \u0646\u06a9\u0631\u062f\u0647\u200c\u0627\u06cc\u062f" else "Not following anyone"),
                subtitle = if (strings.isRtl) "\u0648\u0642\u062a\u06cc \u06a9\u0633\u06cc \u0627\u06cc\u0646\u062c\u0627 \u0628\u0627\u0634\u062f\u060c \u0644\u06cc\u0633\u062a \u0631\u0627 \u0645\u06cc\u200c\u0628\u06cc\u0646\u06cc\u062f." else "When people show up here, you\u2019ll see them."
            )
            else -> LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 16.dp + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding())
            ) {
                items(users, key = { it.id }) { user ->
                    // The row offers Unfollow only on one's own Following list, and its action does
                    // what it offers.
                    val isFollowing = App.getInstance().userId == userId && mode == FollowListType.Following
                    PeopleRow(
                        user = user,
                        isFollowing = isFollowing,
                        onClick = { onOpenProfile(user) },
                        onAction = {
                            scope.launch {
                                val actionUserId = user.id
                                    // Skips acting on oneself, matching PeopleRow, which hides the
                                    // button on the signed-in user's row.
                                    if (actionUserId == App.getInstance().userId) return@launch
                                    val result = if (isFollowing) {
                                        // isFollowing was captured when the row was composed, so
                                        // the call matches the button label the row shows.
                                        ApiClient.unfollowUser(actionUserId)
                                    } else {
                                        ApiClient.followUser(actionUserId)
                                    }
                                    result.onSuccess {
                                        users = if (isFollowing) {
                                            // After an unfollow, the row leaves one's own
                                            // Following list at once without a reload.
                                            users.filterNot { it.id == actionUserId }
                                        } else {
                                            users.map { if (it.id == actionUserId) it else it }
                                        }
                                    }
                            }
                        }
                    )
                    TallarelDivider()
                }
                // refreshing adds a trailing spinner row below the entries.
                if (refreshing) item { FullScreenLoading() }
            }
        }
    }
}

@Composable
fun PeopleRow(user: UserProfile, isFollowing: Boolean, onClick: () -> Unit, onAction: () -> Unit) {
    val colors = TallarelThemeTokens.colors
    val strings = LocalStrings.current
    // isMe hides the action button on the signed-in user's own row.
    val isMe = user.id == App.getInstance().userId
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = Spacing.spacingLg, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Uses the normal photo URL when getPhotoUrl returns null.
        TallarelAvatar(url = user.getPhotoUrl() ?: user.getNormalPhotoUrl(), size = 48.dp, onClick = onClick)
        Spacer(Modifier.width(Spacing.spacingMd))
        Column(modifier = Modifier.weight(1f)) {
            // The display name is wrapped with wrapIsolated and also sets the text direction, so
            // names in another script lay out in their own direction; a null name becomes empty.
            Text(wrapIsolated(user.getDisplayName().orEmpty()), color = colors.textPrimary, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge.withDirection(user.getDisplayName().orEmpty()))
            Text("@${user.getUsername().orEmpty()}", color = colors.textSecondary, maxLines = 1)
            // The bio shows only when present and not blank, clipped to two lines.
            user.bio?.takeIf { it.isNotBlank() }?.let {
                Text(wrapIsolated(it), color = colors.textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium.withDirection(it))
            }
        }
        if (!isMe) {
            Spacer(Modifier.width(8.dp))
            // An outline button for rows on one's own Following list and a primary Follow button
            // otherwise; both run the same onAction, whose branch the caller fixed.
            if (isFollowing) TallarelOutlineButton(strings.followingLabel, onClick = onAction) else TallarelPrimaryButton(strings.followLabel, onClick = onAction)
        }
    }
}
