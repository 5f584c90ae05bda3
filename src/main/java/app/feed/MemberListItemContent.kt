/*
 * Adds rows to a lazy list for three kinds of data: feed entries shown as post cards with like
 * state, group members shown with avatar, name, handle and role, and plain posts with no like
 * state. The two post builders both hand each item to postCard and bind every callback to that
 * item. The feed builder sends like, save and hide to LikesViewModel. The post builder instead
 * sets a shared reaction target or saves inside the given coroutine scope. The member builder
 * reads the caller's MutableState for the viewer's role and update flag, and writes the member
 * picked for permission editing.
 */
package app.feed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ir.tallarel.network.app.App

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.chat.GroupMember

import ui.components.Avatar
import ui.components.ItemDivider
import ui.components.postCard

import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing

/**
 * Feed entries of the list; only post entries are shown as cards.
 */
internal fun LazyListScope.feedEntryItems(
    entries: List<FeedEntry>,
    onOpenPost: (FeedItem) -> Unit,
    onUserClick: (Long) -> Unit,
    uiState: State<LikesUiState>,
    onAuthorClick: (FeedItem) -> Unit,
    viewModel: LikesViewModel,
    onShareClick: (FeedItem) -> Unit,
) {
    // One item is emitted per entry, but an entry that is not a PostEntry draws nothing in its
    // slot.
    items(entries) { entry ->
        if (entry is PostEntry) {
            val item = entry.item
            // Reading uiState.value inside the item lambda makes each card recompose when the
            // liked, count or pending sets change.
            val isLiked = uiState.value.likedIds.contains(item.id)
            // A count held in the UI state wins over the item's own count; with no key for this
            // id, item.likeCount is shown.
            val likeCount = uiState.value.likeCounts[item.id]
            // The arguments are positional, so their order must follow postCard's parameters; the
            // first and fifth lambdas both open the post.
            postCard(
                item,
                isLiked,
                likeCount ?: item.likeCount,
                uiState.value.pendingIds.contains(item.id),
                { onOpenPost(item) },
                onOpenPost,
                { onAuthorClick(item) },
                { viewModel.toggleLike(item) },
                { onOpenPost(item) },
                { viewModel.savePost(item) },
                { onShareClick(item) },
                { viewModel.hidePost(item) },
                onUserClick = onUserClick,
            )
        }
    }
}

/**
 * Composable content for individual items in the member list.
 */
internal fun LazyListScope.memberListItemContent(
    members: List<GroupMember>,
    onMemberClick: (GroupMember) -> Unit,
    colors: ExtendedColors,
    strings: AppSettings,
    myRole: MutableState<String>,
    isUpdating: MutableState<Boolean>,
    permissionsTarget: MutableState<GroupMember?>,
) {
    items(members) { member ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onMemberClick(member) }
                .padding(horizontal = Spacing.large, vertical = Spacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(member.avatarUrl, 44.dp)
            Spacer(Modifier.width(Spacing.medium))
            // A weight of 1f gives the name column all remaining width, so long names are cut with
            // an ellipsis and the role column stays at the end.
            Column(Modifier.weight(1f)) {
                // Fall back to the username, then to a placeholder, when no name is set
                val name = member.name.ifBlank { member.username }
                Text(
                    text = name.ifBlank { strings.unknownUser },
                    color = colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // With both name and username blank, the placeholder is shown and no handle line
                // appears.
                if (member.username.isNotBlank()) {
                    Text(
                        text = "@" + member.username,
                        color = colors.textSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // Compared with member.userId so that the viewer never gets a permissions link on
            // their own row.
            val currentUserId = App.getInstance().userId
            // Only the owner may edit the permissions of other members that are not owners
            val canEditPermissions = myRole.value == "owner" &&
                member.userId != currentUserId &&
                member.role != "owner"
            Column(horizontalAlignment = Alignment.End) {
                val role = member.role
                // Roles are matched in lowercase, so "Admin" gets the admin label; any other role
                // is shown exactly as stored.
                val roleLabel = when (role.lowercase()) {
                    "owner" -> strings.ownerLabel
                    "admin" -> strings.adminLabel
                    "member" -> strings.memberLabel
                    else -> role
                }
                Text(
                    text = roleLabel,
                    color = colors.accent,
                    style = MaterialTheme.typography.labelMedium,
                )
                if (canEditPermissions) {
                    Text(
                        text = if (strings.isPersian) "\u062f\u0633\u062a\u0631\u0633\u06cc\u200c\u0647\u0627" else "Permissions",
                        modifier = Modifier.clickable(enabled = !isUpdating.value) {
                            // The chosen member goes back to the caller through shared state; the
                            // click is off while isUpdating is true, so no new target can be
                            // picked during an update.
                            permissionsTarget.value = member
                        },
                        color = colors.accent,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        // A divider follows every member row, including the last.
        ItemDivider()
    }
}

/**
 * Plain post list without like state.
 */
internal fun LazyListScope.postItems(
    posts: List<FeedItem>,
    onOpenPost: (FeedItem) -> Unit,
    onUserClick: (Long) -> Unit,
    onAuthorClick: (FeedItem) -> Unit,
    coroutineScope: CoroutineScope,
    reactionTarget: MutableState<FeedItem?>,
    onShareClick: (FeedItem) -> Unit,
) {
    // The index is unused; a like tap only records the item as the reaction target and does not
    // toggle a like.
    itemsIndexed(posts) { _, item ->
        postCard(
            item,
            onClick = { onOpenPost(item) },
            onOpenPost = onOpenPost,
            onAuthorClick = { onAuthorClick(item) },
            onLikeClick = { coroutineScope.launch { reactionTarget.value = item } },
            onCommentClick = { onOpenPost(item) },
            onSaveClick = { coroutineScope.launch { savePost(item) } },
            onShareClick = { onShareClick(item) },
            onUserClick = onUserClick,
        )
    }
}
