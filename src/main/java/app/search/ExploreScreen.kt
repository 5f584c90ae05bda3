/*
 * Renders the search and explore screen: a search bar on top and, below it, either search results
 * or the default explore feed, chosen by whether the trimmed query has at least two characters.
 * Three LaunchedEffects feed shared Compose state: one copies a pending query out of ExploreCache,
 * one loads explore posts and suggested users, and one reruns on every query change to debounce
 * and fetch search results. The person rows keep their own follow flag, seeded from the row's
 * alreadyFollowing value. Navigation leaves the screen only through the callbacks passed in.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.LocalStrings
import app.i18n.applyTextDirection
import app.model.Post
import ir.tallarel.network.app.App
import app.theme.ComponentSizes
import app.theme.Spacing
import app.theme.TallarelThemeTokens
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.components.postCard
import ui.components.VerifiedName
import ui.components.TallarelDivider
import ui.components.TallarelOutlineButton
import ui.components.TallarelPrimaryButton
import ui.components.resolveDisplayName
import ui.components.TallarelAvatar

/**
 * Holds all screen state itself; callers supply navigation callbacks, and onSearch receives the
 * trimmed query after the debounce, just before the search request is made.
 */
@Composable fun ExploreScreen(
    onSearch: (query: String) -> Unit = {},
    onOpenProfile: (username: String) -> Unit,
    onOpenPost: (postId: String) -> Unit = {},
    onOpenTag: (tag: String) -> Unit = {},
    onOpenComments: (postId: String) -> Unit = {},
) {
    val strings = LocalStrings.current
    val colors = TallarelThemeTokens.colors
    val scope = rememberCoroutineScope()
    // Only the query uses rememberSaveable, so it survives configuration changes; the lists below
    // use plain remember and start again from ExploreCache or from empty lists.
    var query by rememberSaveable { mutableStateOf("") }
    var selectedTab by remember { mutableIntStateOf(0) }
    // Seeded from ExploreCache so cached posts can show before the explore request below returns;
    // the value may be null.
    var explorePosts by remember { mutableStateOf(ExploreCache.posts) }
    // A null cached suggestion list becomes an empty list, so later isNotEmpty checks need no null
    // handling.
    var suggestedUsers by remember { mutableStateOf(ExploreCache.suggestedUsers ?: emptyList()) }
    var searchUsers by remember { mutableStateOf<List<PeopleRow>>(emptyList()) }
    var searchPosts by remember { mutableStateOf<List<Post>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var searching by remember { mutableStateOf(false) }
    val tabs = listOf(strings.uiTabForYou, strings.uiTabTrending, strings.uiTabLatest, strings.uiTabMedia, strings.uiTabPeople)
    val myUserId = App.instance().userId
    // Null and empty posts both map to an empty list, so the loading check in the feed can rely on
    // isEmpty alone.
    val visiblePosts = remember(selectedTab, explorePosts) {
        explorePosts?.takeIf { it.isNotEmpty() } ?: emptyList()
    }

    // Restore a query handed over before the screen opened.
    LaunchedEffect(Unit) {
        // The pending value is cleared after it is copied so it is applied only once; setting
        // query also starts the search effect below.
        ExploreCache.pendingQuery?.let {
            query = it
            ExploreCache.pendingQuery = null
        }
    }

    // Load home-screen explore data once.
    LaunchedEffect(Unit) {
        // The flag spans the whole request and is reset after onSuccess whether or not the call
        // succeeded; on failure, the seeded posts and users stay in place. The current user is
        // filtered out of the suggestions.
        loading = true
        ApiClient.explore(myUserId).onSuccess { data ->
            explorePosts = data.posts
            suggestedUsers = data.users.filter { it.userId != myUserId }
        }
        loading = false
    }

    // Debounced search.
    LaunchedEffect(query) {
        // Keyed on query, so each keystroke cancels the running coroutine, including its delay,
        // and starts a new one. Only a query left unchanged for 400 ms reaches onSearch and
        // ApiClient.search. Example: typing "ab" and then "abc" within 400 ms cancels the first
        // run during its delay, and only "abc" is searched.
        val trimmed = query.trim()
        // A query such as " a " trims to one character, so results are cleared and the spinner is
        // stopped without a network call; this is the same threshold used to pick the layout
        // below.
        if (trimmed.length < 2) {
            searchUsers = emptyList()
            searchPosts = emptyList()
            searching = false
            return@LaunchedEffect
        }
        // Set before the delay so the spinner shows during the debounce as well; a cancelled run
        // leaves the flag for the next run to set.
        searching = true
        delay(400)
        onSearch(trimmed)
        ApiClient.search(trimmed).onSuccess { data ->
            searchPosts = data.posts
            searchUsers = data.users.filter { it.userId != myUserId }
        }
        // On a failed search the previous results stay on screen.
        searching = false
    }

    // imePadding keeps the results and feed above the on-screen keyboard.
    Column(Modifier.fillMaxSize().background(colors.background).imePadding()) {
        // Search bar
        Box(
            Modifier.fillMaxWidth().padding(horizontal = Spacing.spacingLg, vertical = Spacing.spacingSm)
                .clip(RoundedCornerShape(ComponentSizes.cornerRadius))
                .background(colors.surface).padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Search, contentDescription = null, Modifier.size(18.dp), tint = colors.textSecondary)
                Spacer(Modifier.width(8.dp))
                BasicTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.weight(1f),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary).applyTextDirection(query, strings.hint),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {}),
                    singleLine = true,
                    cursorBrush = SolidColor(colors.accent),
                    decorationBox = { innerTextField ->
                        Box {
                            // The hint is drawn only for an empty query, and it is placed before
                            // innerTextField in the same Box so the cursor sits over it.
                            if (query.isEmpty()) {
                                Text(strings.hint, color = colors.textSecondary, style = MaterialTheme.typography.bodyLarge)
                            }
                            innerTextField()
                        }
                    },
                )
                if (searching) CircularProgressIndicator(Modifier.size(16.dp), color = colors.accent, strokeWidth = 2.dp)
            }
        }

        // Matches the effect's threshold: "a" keeps the tabs and feed, while "ab" switches to the
        // results list.
        if (query.trim().length >= 2) {
            // Search results
            LazyColumn(Modifier.fillMaxSize()) {
                if (searchUsers.isNotEmpty()) {
                    item {
                        Text(strings.resNavNavPeople, style = MaterialTheme.typography.labelSmall, color = colors.textSecondary,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
                    }
                    // Rows are keyed by userId, so each row keeps its remembered follow state when
                    // the list changes; LazyColumn requires these keys to be unique within the
                    // list.
                    items(searchUsers, key = { it.userId }) { user ->
                        SearchPersonRow(user, onOpenProfile)
                    }
                }

                item {
                    Text(strings.uiPostsTabStr, style = MaterialTheme.typography.labelSmall, color = colors.textSecondary,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
                }
                // "No posts" appears only after the search has finished; while a search is running
                // with an empty list, only the section header shows.
                if (searchPosts.isEmpty() && !searching) {
                    item {
                        Text(strings.uiNoPostsFound, color = colors.textSecondary,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 12.dp))
                    }
                } else {
                    // Search result cards wire up click and reply navigation, whereas the explore
                    // feed cards below receive only the profile callback.
                    items(searchPosts) { post ->
                        postCard(
                            item = post,
                            onClick = { onOpenPost(post.id.toString()) },
                            onOpenProfile = onOpenProfile,
                            onReply = { onOpenComments(it.id.toString()) },
                        )
                    }
                }
            }
        } else {
            // Default content: explore tabs and feed
            LazyRow(
                contentPadding = PaddingValues(horizontal = Spacing.spacingSm),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The selected tab is marked only by its text colour; tapping a label stores its
                // index in selectedTab.
                itemsIndexed(tabs) { index, label ->
                    Text(
                        label,
                        color = if (index == selectedTab) colors.textPrimary else colors.textSecondary,
                        modifier = Modifier.clip(RoundedCornerShape(ComponentSizes.cornerRadius))
                            .clickable { selectedTab = index }.padding(horizontal = 12.dp, vertical = 8.dp),
                    )
                }
            }
            TallarelDivider()
            LazyColumn(Modifier.fillMaxSize()) {
                // The spinner shows only while loading with no posts to display, so cached posts
                // appear without a spinner while the explore request refreshes them.
                if (loading && visiblePosts.isEmpty()) {
                    item {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = colors.accent)
                        }
                    }
                }

                // Suggestions are listed above the posts, in the same scrolling column.
                if (suggestedUsers.isNotEmpty()) {
                    item {
                        Text(strings.uiWhoToFollowLabel, style = MaterialTheme.typography.labelSmall, color = colors.textSecondary,
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
                    }
                    items(suggestedUsers, key = { it.userId }) { user ->
                        WhoToFollowRow(user, onOpenProfile, onFollow = {})
                    }
                }

                items(visiblePosts) { post ->
                    postCard(item = post, onOpenProfile = onOpenProfile)
                }
            }
        }
    }
}

/**
 * Displays one search result person with a follow toggle, and opens the profile by username when
 * the row is tapped.
 */
@Composable fun SearchPersonRow(user: PeopleRow, onOpenProfile: (username: String) -> Unit) {
    val strings = LocalStrings.current
    val colors = TallarelThemeTokens.colors
    val scope = rememberCoroutineScope()
    // Keyed on both userId and alreadyFollowing, so the local flag resets whenever a new search
    // returns a different server value for that user.
    var following by remember(user.userId, user.alreadyFollowing) { mutableStateOf(user.alreadyFollowing) }
    Row(Modifier.fillMaxWidth().clickable { onOpenProfile(user.username) }.padding(horizontal = Spacing.spacingLg, vertical = Spacing.spacingMd),
        verticalAlignment = Alignment.CenterVertically) {
        TallarelAvatar(user.photoUrl, 48.dp)
        Spacer(Modifier.width(Spacing.spacingMd))
        Column(Modifier.weight(1f)) {
            VerifiedName(resolveDisplayName(user.name, user.username), user.verified, style = MaterialTheme.typography.titleMedium)
            Text("@${user.username}", color = colors.textSecondary, maxLines = 1)
        }
        Spacer(Modifier.width(Spacing.spacingSm))
        // Each tap flips following, which swaps the outline "following" button for the primary
        // "follow" button; the button consumes its own click, so the row's profile navigation does
        // not fire.
        val toggleFollow: () -> Unit = { scope.launch { following = !following } }
        if (following) TallarelOutlineButton(strings.uiFollowingLabel, onClick = toggleFollow, modifier = Modifier.height(32.dp))
        else TallarelPrimaryButton(strings.uiFollowLabel, onClick = toggleFollow, modifier = Modifier.height(32.dp))
    }
    // A divider follows every row, so the list has one divider per person.
    TallarelDivider()
}

/**
 * Displays a suggested user, who drops out of the list locally once followed.
 */
@Composable fun WhoToFollowRow(user: PeopleRow, onOpenProfile: (username: String) -> Unit, onFollow: () -> Unit) {
    val strings = LocalStrings.current
    val colors = TallarelThemeTokens.colors
    // Keyed on userId only, so a new alreadyFollowing value for the same user does not reset the
    // flag; once the flag is true, the row composes nothing, not even its divider.
    var following by remember(user.userId) { mutableStateOf(user.alreadyFollowing) }
    // Users that are already followed are not suggested.
    if (following) return
    Row(Modifier.fillMaxWidth().clickable { onOpenProfile(user.username) }.padding(horizontal = Spacing.spacingLg, vertical = Spacing.spacingMd),
        verticalAlignment = Alignment.CenterVertically) {
        TallarelAvatar(user.photoUrl, 48.dp)
        Spacer(Modifier.width(Spacing.spacingMd))
        Column(Modifier.weight(1f)) {
            VerifiedName(resolveDisplayName(user.name, user.username), user.verified, style = MaterialTheme.typography.titleMedium)
            Text("@${user.username}", color = colors.textSecondary, maxLines = 1)
        }
        Spacer(Modifier.width(Spacing.spacingSm))
        // Setting following first makes the next recomposition return early and hide the row;
        // onFollow is called after that.
        TallarelPrimaryButton(strings.uiFollowLabel, onClick = { following = true; onFollow() }, modifier = Modifier.height(32.dp))
    }
    TallarelDivider()
}
