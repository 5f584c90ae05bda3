/*
 * Shows one post and its thread on its own screen. load() hands the screen's states to
 * historyLoader and wraps it in the loading flag. That flag, together with whether a post is set,
 * picks the spinner, the error state or the list. The list stacks ancestors, the post and its
 * replies under separate key prefixes. The bottom row posts a reply through ApiClient.createPost,
 * then updates the reply list and count in place, without reloading.
 */
package app.post.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import api.ApiClient
import api.Premium
import app.i18n.LocalStrings
import app.model.Post
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.launch
import ui.components.EmptyState
import ui.components.ErrorState
import ui.components.FullScreenLoading
import ui.components.TallarelDivider
import ui.components.TallarelPrimaryButton
import ui.components.postCard
import ui.components.showMessage

/**
 * Route post/{itemId}: the post with up to 8 ancestors above it and its replies under it, and a
 * reply box at the bottom. A sent reply is added to the end of the list.
 */
@Composable
fun PostDetailScreen(
    itemId: Long,
    onBack: () -> Unit,
    onOpenProfile: (String) -> Unit = {},
    onOpenPost: (Long) -> Unit = {},
    onOpenEngagement: (Long, String) -> Unit = { _, _ -> },
    onShare: (Post) -> Unit = {},
    onPostMenu: ((Post) -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Each state is remembered with itemId as key, so moving to another post resets all of them
    // and the old post's replies never show under the new one.
    val item = remember(itemId) { mutableStateOf<Post?>(null) }
    val error = remember(itemId) { mutableStateOf<String?>(null) }
    val replies = remember(itemId) { mutableStateOf<List<Post>>(emptyList()) }
    val ancestors = remember(itemId) { mutableStateOf<List<Post>>(emptyList()) }
    val nextOffset = remember(itemId) { mutableStateOf(0L) }
    // Starts true so the first frame shows the spinner instead of the not-found error before
    // load() has run.
    val loading = remember(itemId) { mutableStateOf(true) }
    val replyText = remember(itemId) { mutableStateOf("") }
    val sending = remember(itemId) { mutableStateOf(false) }
    val focusCreated = remember(itemId) { mutableStateOf(0L) }

    // Any throw from historyLoader is caught and turned into the generic error; loading is cleared
    // either way, so the screen never stays on the spinner after a failure.
    suspend fun load() {
        loading.value = true
        runCatching { historyLoader(itemId, s, item, error, replies, focusCreated, nextOffset, ancestors) }
            .onFailure { error.value = s.genericError }
        loading.value = false
    }
    // Keyed on itemId: a new id cancels the running load and starts a fresh one.
    LaunchedEffect(itemId) { load() }

    // imePadding lifts the whole column, reply row included, above the keyboard.
    Column(Modifier.fillMaxSize().background(colors.background).imePadding()) {
        Row(Modifier.fillMaxWidth().height(Spacing.spacing56), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = s.back, tint = colors.textPrimary)
            }
            Text(s.postLabel, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        TallarelDivider()
        val post = item.value
        // weight(1f) gives the list all the height left after the header and reply row, which
        // keeps the reply box at the bottom.
        Column(Modifier.weight(1f)) {
            when {
                // The spinner shows only while no post is set; once a post is shown, a running
                // load keeps the list on screen.
                loading.value && post == null -> FullScreenLoading()
                // Reached once loading ends with no post: the message is the load's error, or
                // postNotFound when none was set; retry runs load() again in the screen's scope.
                post == null -> ErrorState(message = error.value ?: s.postNotFound, onRetry = { scope.launch { load() } })
                else -> LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    // Keys carry an anc-, top- or rep- prefix, so a post id that appears in two
                    // sections still gives unique LazyColumn keys.
                    items(ancestors.value, key = { "anc-${it.id}" }) { a ->
                        postCard(item = a, onClick = { onOpenPost(a.id) }, onOpenProfile = onOpenProfile, onShare = onShare, onMoreClick = onPostMenu,
                            onOpenEngagement = { p, kind -> onOpenEngagement(p.id, kind) })
                    }
                    item(key = "top-${post.id}") {
                        postCard(item = post, isDetailPage = true, onOpenProfile = onOpenProfile, onShare = onShare, onMoreClick = onPostMenu,
                            onOpenEngagement = { p, kind -> onOpenEngagement(p.id, kind) })
                        TallarelDivider()
                    }
                    // Present only while there are no replies, so once a reply exists the last
                    // reply's index is the ancestor count plus the reply count.
                    if (replies.value.isEmpty()) {
                        item(key = "empty") { EmptyState(title = s.emptyRepliesTitle, subtitle = "", compact = true) }
                    }
                    items(replies.value, key = { "rep-${it.id}" }) { r ->
                        postCard(item = r, onClick = { onOpenPost(r.id) }, onOpenProfile = onOpenProfile, onShare = onShare, onMoreClick = onPostMenu,
                            onOpenEngagement = { p, kind -> onOpenEngagement(p.id, kind) })
                        TallarelDivider()
                    }
                }
            }
        }
        // The reply row appears only once the post has loaded, since a reply is sent with the
        // post's id as its parent.
        if (post != null) {
            TallarelDivider()
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                // An edit or paste that would pass the limit is dropped whole rather than cut,
                // leaving the earlier text in place.
                TextField(
                    value = replyText.value,
                    // Longer text than the account's limit is not taken.
                    onValueChange = { if (it.length <= Premium.getTextLimit()) replyText.value = it },
                    placeholder = { Text(s.replyHint) },
                    modifier = Modifier.weight(1f),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedTextColor = colors.textPrimary,
                        unfocusedTextColor = colors.textPrimary,
                    ),
                )
                TallarelPrimaryButton(
                    text = s.reply,
                    enabled = replyText.value.isNotBlank() && !sending.value,
                    onClick = {
                        val text = replyText.value.trim()
                        sending.value = true
                        scope.launch {
                            // A throw from createPost becomes null, which the check below reports
                            // like a server error.
                            val res = runCatching { ApiClient.createPost(text, post.id) }.getOrNull()
                            // Cleared before the result is checked, so the button comes back after
                            // both success and failure.
                            sending.value = false
                            // A response without the error field counts as failed, since the
                            // default is true; only an explicit false passes.
                            if (res == null || res.optBoolean("error", true)) {
                                // Shows the server's error_description, or the generic error when
                                // it is absent or blank.
                                showMessage(res?.optString("error_description").orEmpty().ifBlank { s.genericError })
                            } else {
                                replyText.value = ""
                                // When the response has no item, the box is still cleared but
                                // nothing is added to the list.
                                val created = res.optJSONObject("item")?.let { Post(it) }
                                if (created != null) {
                                    // Appended locally without a reload. With 2 ancestors and 3
                                    // replies after this, the top post sits at index 2 and the new
                                    // reply at 2 + 3 = 5, the index the scroll below targets.
                                    replies.value = replies.value + created
                                    // Raises the count on the shown post object itself.
                                    post.commentsCount++
                                    listState.animateScrollToItem(ancestors.value.size + replies.value.size)
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}
