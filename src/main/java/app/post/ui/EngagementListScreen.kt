/*
 * Shows a full-screen list of the quotes, reposts or likes of one post. A LaunchedEffect keyed on
 * postId and kind fetches the list once for each pair through ApiClient and sorts it before
 * storing it. All local state is remembered with the same two keys, so a new post or kind starts
 * again from a fresh loading state. Rendering goes to a loading indicator, an empty state, or a
 * lazy list that hands the items and three per-item toggle maps to ReplyCompactList.
 */
package app.post.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import toolkit.handlers.ReplyCompactList
import ui.components.TallarelDivider as divider
import ui.components.EmptyState as emptyState
import ui.components.FullScreenLoading as fullScreenLoading

/**
 * Takes no data besides postId and kind, and passes every navigation and action callback unchanged
 * to ReplyCompactList.
 */
@Composable
fun EngagementListScreen(
    postId: Long,
    kind: String,
    onBack: () -> Unit,
    onOpenPost: (Long) -> Unit,
    onOpenProfile: (String) -> Unit,
    onQuotePost: (Long) -> Unit,
    onMention: (String) -> Unit,
) {
    val colors = LocalAppColors.current
    val t = LocalStrings.current
    // For example "likes" and "reposts" give false, while "quotes" or any other string gives true.
    val showQuotes = kind != "reposts" && kind != "likes" // default to quotes if kind unknown
    // The quotes title wins first, so the last branch is reached only when kind is "reposts".
    val title = if (showQuotes) t.quotesTitle else if (kind == "likes") t.likes else t.repostsTitle

    // Starts true so the first frame shows the loading indicator rather than the empty state.
    var loading by remember(postId, kind) { mutableStateOf(true) }
    var items by remember(postId, kind) { mutableStateOf<List<Any>>(emptyList()) }
    // These three maps start empty and are reset when postId or kind changes, so the new list
    // never inherits per-item toggles from a previous list.
    val replySort = remember(postId, kind) { mutableStateOf(emptyMap<Long, Boolean>()) }
    val replyShowReposts = remember(postId, kind) { mutableStateOf(emptyMap<Long, Boolean>()) }
    val replyShowQuotes = remember(postId, kind) { mutableStateOf(emptyMap<Long, Boolean>()) }
    // This is the scope of this composition, so work launched through it by ReplyCompactList is
    // cancelled when the screen leaves.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    // A change of postId or kind cancels the running fetch and starts a new one.
    LaunchedEffect(postId, kind) {
        loading = true
        try {
            if (showQuotes) {
                val raw = ApiClient.getItemQuotes(postId)
                // Entries with no numeric "qp" count as 0.0; for example qp values 3, missing and
                // 7 come out as 7, 3, missing, and a null response becomes an empty list.
                items = raw?.sortedByDescending { m ->
                    ((m as? Map<*, *>)?.get("qp") as? Number)?.toDouble() ?: 0.0
                }.orEmpty()
            } else {
                // Who reposted or who liked: both are lists of users.
                val raw = if (kind == "likes") ApiClient.getItemLikes(postId) else ApiClient.getItemReposts(postId)
                // The same ordering is used for users, by "reputation", with a missing or
                // non-numeric value counted as 0.0.
                items = raw?.sortedByDescending { u ->
                    ((u as? Map<*, *>)?.get("reputation") as? Number)?.toDouble() ?: 0.0
                }.orEmpty()
            }
        } catch (_: Exception) {}
        // This runs after both success and a swallowed exception, so a failed request ends in the
        // empty state rather than an endless spinner.
        loading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = null,
                    tint = colors.textPrimary,
                )
            }
            Text(
                text = title,
                color = colors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
        }
        divider()
        // Loading is tested before emptiness, so the list that is still empty during a fetch shows
        // the spinner.
        when {
            loading -> fullScreenLoading()
            items.isEmpty() -> emptyState(t.emptyTitle, subtitle = t.emptySubtitle)
            else -> {
                // Extra content-padding so the last row clears the navigation bar.
                val navBottom = androidx.compose.foundation.layout.WindowInsets.navigationBars
                    .asPaddingValues()
                    .calculateBottomPadding()
                // The content padding adds 16dp to the navigation bar inset for the bottom edge
                // only.
                androidx.compose.foundation.lazy.LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(
                        bottom = 16.dp + navBottom,
                    ),
                ) {
                    ReplyCompactList(
                        replies = items,
                        onOpenPost = onOpenPost,
                        onMention = onMention,
                        sort = replySort,
                        showReposts = replyShowReposts,
                        showQuotes = replyShowQuotes,
                        onOpenProfile = onOpenProfile,
                        scope = scope,
                        strings = t,
                        onQuotePost = onQuotePost,
                    )
                }
            }
        }
    }
}
