/*
 * Draws a post as a card and handles its like, repost and bookmark taps, changing the display
 * before any reply arrives. postCard first picks the post to display through shownPost, keeps its
 * UI state keyed on that post's id, then lays out the author row, text, media, poll, quoted post
 * and the PostAction row. Network calls run in the card's coroutine scope and write their results
 * back into both the UI state and the Post object. formatCompactCount builds the short count
 * labels that PostAction shows.
 */
package ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.Repeat
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.ApiClient
import app.i18n.LocalStrings
import app.model.Post
import app.theme.LocalAppColors
import app.theme.Spacing
import kotlinx.coroutines.launch

/**
 * One post as a card: author row, text, link preview, video or images, poll, quoted post and the
 * action row (reply, repost, like, bookmark, share). Like, repost and bookmark are sent from here
 * and shown at once; a failed request puts the old state back. A caller that passes [onToggleLike]
 * or [onToggleBookmark] sends that one itself. [liked] and [commentCount] are the post's like
 * state and reply count; with [canRemove], the "more" button removes the post through [onRemove].
 * [onOpen] opens the quoted post, [onAddToPlaylist] is the reply button's action when there is no
 * [onReply]. This card has no edit, expand or load-more control: [onEdit], [onToggleExpand] and
 * [onLoadMore] are taken from the callers that pass them and not called.
 */
@Composable
fun postCard(
    item: Post,
    modifier: Modifier = Modifier,
    isDetailPage: Boolean = false,
    showActions: Boolean = true,
    onClick: (() -> Unit)? = null,
    onOpenProfile: (String) -> Unit = {},
    onOpenLink: ((String) -> Unit)? = null,
    onMoreClick: ((Post) -> Unit)? = null,
    onReply: ((Post) -> Unit)? = null,
    onShare: ((Post) -> Unit)? = null,
    onOpenEngagement: ((Post, String) -> Unit)? = null,
    liked: Boolean = item.isLiked(),
    commentCount: Int = item.commentsCount,
    canRemove: Boolean = false,
    onOpen: ((Post) -> Unit)? = null,
    onEdit: (() -> Unit)? = null,
    onToggleLike: (() -> Unit)? = null,
    onAddToPlaylist: (() -> Unit)? = null,
    onToggleExpand: (() -> Unit)? = null,
    onLoadMore: (() -> Unit)? = null,
    onToggleBookmark: (() -> Unit)? = null,
    onRemove: ((Post) -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    val s = LocalStrings.current
    // Requests from the action taps run in this scope, which ends when the card leaves the
    // composition; the result of a request still pending at that point is then not applied.
    val scope = rememberCoroutineScope()
    // A plain repost (no text of its own) shows the original under a "reposted" line.
    val shown = item.shownPost()
    // quoted is set only when the card shows item itself; for a plain repost the original already
    // is the card's body, so it is not repeated in a box.
    val quoted = if (shown === item) item.repost else null

    // State is remembered per shown.id, so a card that is reused for another post starts again
    // from that post's fields. The liked parameter applies only to item itself; for a plain repost
    // the original's own like flag is read, because liked defaults from item and not from the
    // original.
    var isLiked by remember(shown.id) { mutableStateOf(if (shown === item) liked else shown.isLiked()) }
    var likes by remember(shown.id) { mutableIntStateOf(shown.likeCount) }
    var reposted by remember(shown.id) { mutableStateOf(shown.isReposted) }
    // reposts and repostError are kept as State objects rather than delegated vars because
    // UnrepostJob takes them and writes to them directly.
    val reposts = remember(shown.id) { mutableIntStateOf(shown.rePostsCount) }
    val repostError = remember(shown.id) { mutableStateOf(false) }
    var pollVersion by remember(shown.id) { mutableIntStateOf(0) }
    var bookmarked by remember(shown.id) { mutableStateOf(shown.isFavorite) }

    Column(
        modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = Spacing.horizontalPadding, vertical = 12.dp)
    ) {
        // shownPost picked the repost's original, so the reposter's name is shown above it.
        if (shown !== item) {
            Text(
                text = (if (s.isPersian) "بازنشر: " else "Reposted by ") + item.authorName.ifBlank { item.authorUsername },
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(bottom = 6.dp),
            )
        }
        Row(verticalAlignment = Alignment.Top) {
            TallarelAvatar(url = shown.authorAvatar, size = 40.dp, onClick = { onOpenProfile(shown.authorUsername) })
            Spacer(Modifier.width(Spacing.spacingMd))
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Both texts in this row carry weight 1, so each gets at most half of the
                    // width left after the spacer and the icon; fill = false lets a short name
                    // take less than its half.
                    Text(
                        text = shown.authorName.ifBlank { shown.authorUsername },
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f, fill = false).clickable { onOpenProfile(shown.authorUsername) },
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "@${shown.authorUsername} · ${shown.dateText}",
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // With canRemove the tap goes to onRemove and onMoreClick is not called; if
                    // canRemove is set but onRemove is null, the tap does nothing.
                    if (onMoreClick != null || canRemove) {
                        Icon(
                            Icons.Outlined.MoreHoriz,
                            contentDescription = if (s.isPersian) "بیشتر" else "More",
                            tint = colors.textSecondary,
                            modifier = Modifier.size(20.dp).clickable { if (canRemove) onRemove?.invoke(shown) else onMoreClick?.invoke(shown) },
                        )
                    }
                }
                // A blank text draws neither the text nor a link preview.
                if (shown.text.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    // Outside the detail page the text is cut at 12 lines; on the detail page it
                    // has no limit.
                    MentionText(
                        text = shown.text,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyLarge,
                        onMention = onOpenProfile,
                        onClick = onClick,
                        maxLines = if (isDetailPage) Int.MAX_VALUE else 12,
                    )
                    // The first link of the text as a preview card; a tap opens the link.
                    LinkPreviewSlot(shown.text, onOpenLink = onOpenLink)
                }
                // mapNotNull drops both null media entries and entries whose url is null before
                // the grid sees them.
                val images = shown.mediaItems.orEmpty().mapNotNull { it?.url }
                // A video takes precedence: when videoUrl is set, the images are not drawn at all.
                if (shown.videoUrl.isNotBlank()) {
                    Spacer(Modifier.height(Spacing.spacingSm))
                    // The id joins the post id and the URL, e.g. post 42 with "v.mp4" gives
                    // "42|v.mp4", so the same post with another video gets another id.
                    PostInlineVideo(postId = "${shown.id}|${shown.videoUrl}", url = shown.videoUrl, title = "")
                } else if (images.isNotEmpty()) {
                    Spacer(Modifier.height(Spacing.spacingSm))
                    // A tap opens the media viewer on the tapped image.
                    postImageGrid(images, UrlIndexSelector(LocalMediaViewerState.current, images))
                }
                if (shown.hasPoll()) {
                    Spacer(Modifier.height(Spacing.spacingSm))
                    // The block changes the post in place; the key redraws it with the new counts.
                    key(pollVersion) {
                        PostPollBlock(item = shown, pollId = shown.id, onAction = { pollVersion++ })
                    }
                }
                // The box opens the quoted post only when onOpen is given, and its text is cut at
                // 6 lines.
                if (quoted != null) {
                    Spacer(Modifier.height(Spacing.spacingSm))
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .border(1.dp, colors.border, RoundedCornerShape(16.dp))
                            .then(if (onOpen != null) Modifier.clickable { onOpen(quoted) } else Modifier)
                            .padding(12.dp)
                    ) {
                        Text(quoted.authorName.ifBlank { quoted.authorUsername }, color = colors.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                        if (quoted.text.isNotBlank()) Text(quoted.text, color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium, maxLines = 6, overflow = TextOverflow.Ellipsis)
                    }
                }
                if (isDetailPage && onOpenEngagement != null) {
                    // The posts that quote this one (the likes and reposts lists open on a long press).
                    Text(
                        s.quotesTitle,
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.padding(top = Spacing.spacingSm).clickable { onOpenEngagement(shown, "quotes") },
                    )
                }
                if (showActions) {
                    Spacer(Modifier.height(Spacing.spacingSm))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        // The commentCount parameter is used only for item itself; a repost's
                        // original shows its own commentsCount. The tap tries onReply, then
                        // onAddToPlaylist, then onClick: ?. on a null handler gives null and moves
                        // on to the next, while a present handler returns Unit and ends the chain.
                        PostAction(
                            icon = Icons.Outlined.ChatBubbleOutline,
                            label = if (s.isPersian) "پاسخ" else "Reply",
                            count = if (shown === item) commentCount else shown.commentsCount,
                            tint = colors.textSecondary,
                            onClick = { onReply?.invoke(shown) ?: onAddToPlaylist?.invoke() ?: onClick?.invoke() },
                        )
                        // The icon flips at once. Undoing a repost lowers the count by one (never
                        // below zero) and runs UnrepostJob; reposting raises it by one and calls
                        // ApiClient.repost.
                        PostAction(
                            icon = Icons.Outlined.Repeat,
                            label = if (s.isPersian) "بازنشر" else "Repost",
                            count = reposts.intValue,
                            tint = if (reposted) colors.repost else colors.textSecondary,
                            onClick = {
                                val was = reposted
                                reposted = !was
                                if (was) {
                                    reposts.intValue = (reposts.intValue - 1).coerceAtLeast(0)
                                    scope.launch {
                                        UnrepostJob(shown, repostError, reposts)
                                        // UnrepostJob reports a failure through repostError; the
                                        // flag is cleared for the next attempt and the icon goes
                                        // back to reposted. The count it lowered is not raised
                                        // again here.
                                        if (repostError.value) { repostError.value = false; reposted = true }
                                    }
                                } else {
                                    reposts.intValue++
                                    scope.launch {
                                        val res = runCatching { ApiClient.repost(shown.id) }.getOrNull()
                                        // runCatching turns a thrown exception into null, and a
                                        // reply with no "error" field counts as an error because
                                        // optBoolean defaults to true; either way the earlier
                                        // change is undone.
                                        if (res == null || res.optBoolean("error", true)) {
                                            reposted = false
                                            reposts.intValue = (reposts.intValue - 1).coerceAtLeast(0)
                                        } else {
                                            shown.isReposted = true
                                            // The server's count replaces the local one, or keeps
                                            // it when the field is missing: with 5 shown and 7 in
                                            // the reply, the card shows 7. The Post itself is
                                            // marked as reposted too.
                                            shown.rePostsCount = res.optInt("rePostsCount", reposts.intValue)
                                            reposts.intValue = shown.rePostsCount
                                        }
                                    }
                                }
                            },
                            onLongClick = onOpenEngagement?.let { { it(shown, "reposts") } },
                        )
                        PostAction(
                            icon = if (isLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                            label = if (s.isPersian) "پسند" else "Like",
                            count = likes,
                            tint = if (isLiked) colors.like else colors.textSecondary,
                            onClick = {
                                // Shown at once; the server's count replaces it, an error puts the old state back.
                                val was = isLiked
                                val n = likes
                                isLiked = !was
                                likes = if (was) (n - 1).coerceAtLeast(0) else n + 1
                                if (onToggleLike != null) {
                                    // The caller sends the request and updates the post itself;
                                    // this card only flips its own icon and count.
                                    onToggleLike()
                                } else {
                                    // The Post is changed before the request, so a card built
                                    // again from it during the request starts from the new state.
                                    shown.isMyLike = isLiked
                                    shown.likeCount = likes
                                    scope.launch {
                                        // !was is the new liked state sent to the server, and n,
                                        // the count before the tap, is kept for the rollback.
                                        // Example: 10 likes and not liked shows 11 at once, and
                                        // goes back to 10 on failure.
                                        val res = runCatching { ApiClient.setLike(shown.id, !was) }.getOrNull()
                                        if (res == null || res.optBoolean("error", true)) {
                                            isLiked = was
                                            likes = n
                                            shown.isMyLike = was
                                            shown.likeCount = n
                                        } else if (res.has("likesCount")) {
                                            likes = res.optInt("likesCount", likes)
                                            shown.likeCount = likes
                                        }
                                    }
                                }
                            },
                            onLongClick = onOpenEngagement?.let { { it(shown, "likes") } },
                        )
                        // count 0 means PostAction never shows a number for bookmarks.
                        PostAction(
                            icon = if (bookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                            label = if (s.isPersian) "نشان" else "Bookmark",
                            count = 0,
                            tint = if (bookmarked) colors.accent else colors.textSecondary,
                            onClick = {
                                bookmarked = !bookmarked
                                if (onToggleBookmark != null) {
                                    onToggleBookmark()
                                } else {
                                    // favorites.add / favorites.remove; the post keeps what the server answered.
                                    scope.launch {
                                        // Any exception is swallowed; whatever toggleFavorite left
                                        // in shown.isFavorite decides the icon, so if the call
                                        // fails before changing the post, the icon flips back.
                                        runCatching { ApiClient.toggleFavorite(shown) }
                                        bookmarked = shown.isFavorite
                                    }
                                }
                            },
                        )
                        // With no onShare the button does nothing.
                        PostAction(
                            icon = Icons.Outlined.Share,
                            label = if (s.isPersian) "اشتراک" else "Share",
                            count = 0,
                            tint = colors.textSecondary,
                            onClick = { onShare?.invoke(shown) },
                        )
                    }
                }
            }
        }
    }
}

/** One icon of the action row with its count (hidden at 0); the label is its description. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PostAction(
    icon: ImageVector,
    label: String,
    count: Int,
    tint: Color,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
) {
    val s = LocalStrings.current
    // mergeDescendants makes the icon and the count a single accessibility node described by the
    // label; the icon's own description is null so it is not read twice. With a null onLongClick
    // only taps react.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .semantics(mergeDescendants = true) { contentDescription = label }
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(18.dp))
        // A count of zero or below shows the icon alone.
        if (count > 0) {
            Spacer(Modifier.width(4.dp))
            Text(formatCompactCount(count, s.isPersian), color = tint, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** A count as the action row shows it: 999, 1.2K, 3.4M (Persian digits in Persian). */
fun formatCompactCount(count: Int, persian: Boolean = false): String {
    val text = when {
        // One decimal in the US locale, so the separator is always a dot, then a trailing ".0" is
        // removed: 3,400,000 gives "3.4M" and 2,000,000 gives "2.0M", which becomes "2M".
        count >= 1_000_000 -> String.format(java.util.Locale.US, "%.1fM", count / 1_000_000.0).replace(".0M", "M")
        // Thousands work the same way: 1,234 gives "1.2K". The millions branch starts at exactly
        // 1,000,000, so 999,999 gives "1000.0K", which becomes "1000K". Negative counts fall
        // through to the plain number.
        count >= 1_000 -> String.format(java.util.Locale.US, "%.1fK", count / 1_000.0).replace(".0K", "K")
        else -> count.toString()
    }
    // Each ASCII digit moves to the Persian digit with the same offset from '۰', and '.', 'K' and
    // 'M' pass through unchanged, e.g. "1.2K" becomes "۱.۲K".
    return if (persian) text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("") else text
}

/** The post a card shows and opens: the original of a plain repost (no text or media of its own), else this one. */
fun Post.shownPost(): Post = if (repost != null && text.isBlank() && mediaItems.isNullOrEmpty()) repost!! else this
