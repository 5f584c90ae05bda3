/*
 * Adds one lazy-list item for each map in replies. A map with a "fromUserId" key is drawn as a
 * post from its fromUser* keys; any other map is drawn as a user from fullname, username and
 * photoUrl. The reposts, quotes and sort flags live in caller-owned maps keyed by post id, so
 * several rows can be expanded independently. The fetched repost and quote rows are remembered
 * inside the item itself, keyed by that id.
 */
package toolkit.handlers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.AppSettings
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.components.MentionText
import ui.components.TallarelAvatar
import ui.components.TallarelDivider

/**
 * The rows of the engagement list. [replies] holds the server's maps: a quoting post (it has
 * post text) opens the post, a user (who reposted or liked) opens the profile. A post's row quotes
 * it ([onQuotePost]) and, per row, shows who reposted it ([showReposts]) and the posts quoting it
 * ([showQuotes]), loaded in [scope] when first shown, in the server's order or reversed ([sort]).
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
    // Entries that are not maps render nothing, not even a divider.
    items(replies) { entry ->
        val m = entry as? Map<*, *> ?: return@items
        val colors = LocalAppColors.current
        // A missing or non-numeric id becomes 0, and that 0 is then used for opening, toggling and
        // fetching.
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
            // The avatar always opens the author's profile, even on a post row, where a tap
            // anywhere else opens the post.
            TallarelAvatar(url = photo, size = 40.dp, onClick = { onOpenProfile(username) })
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // Falls back to the username when the full name is blank.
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
                // Only post rows show body text, cut to six lines.
                if (isPost && text.isNotBlank()) {
                    MentionText(
                        text = text,
                        style = MaterialTheme.typography.bodyMedium,
                        onMention = onMention,
                        onClick = { onOpenPost(id) },
                        maxLines = 6,
                    )
                }
                if (isPost) {
                    // Caches fetched rows under "reposts" or "quotes", so a list is fetched once
                    // and then only shown or hidden.
                    val nested = remember(id) { mutableStateOf<Map<String, List<Map<String, Any?>>>>(emptyMap()) }
                    fun toggle(state: MutableState<Map<Long, Boolean>>, kind: String) {
                        // A missing flag counts as off. The first tap therefore turns the list on,
                        // and the second turns it off again.
                        val on = state.value[id] != true
                        state.value = state.value + (id to on)
                        // Fetches only when turning a list on and no rows are cached for that
                        // kind. A null reply is stored as an empty list, which also stops it being
                        // fetched again.
                        if (on && kind !in nested.value) scope.launch {
                            val rows = if (kind == "reposts") ApiClient.getItemReposts(id) else ApiClient.getItemQuotes(id)
                            nested.value = nested.value + (kind to rows.orEmpty())
                        }
                    }
                    // The sort toggle appears only while at least one nested list is open.
                    val open = showReposts.value[id] == true || showQuotes.value[id] == true
                    Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        RowToggle(strings.quote, false) { onQuotePost(id) }
                        RowToggle(strings.repostsTitle, showReposts.value[id] == true) { toggle(showReposts, "reposts") }
                        RowToggle(strings.quotesTitle, showQuotes.value[id] == true) { toggle(showQuotes, "quotes") }
                        if (open) RowToggle("⇅", sort.value[id] == true) { sort.value = sort.value + (id to (sort.value[id] != true)) }
                    }
                    // When both lists are open, the reposts are drawn above the quotes, and both
                    // use the same sort flag.
                    for ((kind, state) in listOf("reposts" to showReposts, "quotes" to showQuotes)) {
                        if (state.value[id] != true) continue
                        val rows = nested.value[kind].orEmpty()
                        // With sort on, server order a, b, c is shown as c, b, a.
                        for (r in if (sort.value[id] == true) rows.asReversed() else rows) {
                            // Quote rows carry fromUserUsername and repost rows carry username, so
                            // either key names the person.
                            val user = (r["fromUserUsername"] ?: r["username"])?.toString().orEmpty()
                            val post = r["post"]?.toString().orEmpty()
                            Text(
                                if (post.isBlank()) "@$user" else "@$user: $post",
                                color = colors.textSecondary,
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.padding(top = 4.dp).clickable {
                                    // A quote line opens the quoting post (id 0 when it is
                                    // missing), while a repost line opens the reposter's profile.
                                    if (kind == "quotes") onOpenPost((r["id"] as? Number)?.toLong() ?: 0L) else onOpenProfile(user)
                                },
                            )
                        }
                    }
                }
            }
        }
        // Each rendered entry ends with a divider, including the last one.
        TallarelDivider()
    }
}

/** One of a row's text actions; an active toggle shows in the accent colour. */
@Composable
private fun RowToggle(label: String, on: Boolean, onClick: () -> Unit) {
    // The Quote action passes on = false, so it always shows in the secondary colour.
    val colors = LocalAppColors.current
    Text(
        label,
        color = if (on) colors.accent else colors.textSecondary,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.clickable(onClick = onClick),
    )
}
