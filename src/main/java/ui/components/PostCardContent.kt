/*
 * Renders the body of a feed post card as a stack of optional sections: collapsible text with a
 * link preview, then an inline video or an image grid, then a poll, a quoted post embed and a
 * thread link. Each section appears only when its inputs or flags call for it. onExpandClick
 * handles the text tap, "Show more" and the thread link, and is also passed to the quoted embed.
 * The preview is built from the post's language-specific fields, and links on one fixed host are
 * parsed into join, post or profile targets. Poll updates go into a post copy held in remembered
 * local state.
 */
package ui.components

import android.net.Uri
import app.feed.FeedItem
import app.i18n.Language
import app.i18n.LanguageSettings
import app.theme.ExtendedColors
import app.theme.Spacing
import app.i18n.AppSettings
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.Patch
import app.common.UrlListOwner
import app.common.LinkTarget
import app.common.ChatMessage

/**
 * PostCardContent - محتوای کارت پست
 *
 * متن، لینک، ویدیو، عکس، پست نقل‌شده و رشته‌های تردها
 */
@Composable
fun PostCardContent(
    displayText: String?,
    isExpanded: Boolean,
    colors: ExtendedColors,
    onUrlClick: (String) -> Unit,
    onExpandClick: () -> Unit,
    settings: AppSettings,
    post: FeedItem,
    isPersian: Boolean,
    bodyVideoUrl: String?,
    bodyVideoTitle: String?,
    videoFallbackLabel: String,
    onActionsChanged: Patch,
    showFullQuotedPostEmbed: Boolean,
    quotedPostEmbed: FeedItem?,
    showThreadSuffixIndicator: Boolean,
    navigator: UrlListOwner?,
    onProfileClick: (String) -> Unit
) {
    // متن (فقط وقتی displayText داده شده)
    if (!displayText.isNullOrBlank()) {
        Spacer(Modifier.height(2.dp))

        // متن کوتاه‌شده فقط در حالت بسته ساخته می‌شود
        val collapsedText = if (isExpanded) null else remember(displayText) {
            // The isNullOrBlank check above guarantees a value here. The block reruns only when
            // displayText changes, and it yields null when no trim is needed.
            val text: String = requireNotNull(displayText)
            val lines = text.split("\n")
            // A trim happens past 9 lines or past 360 characters. For example, 10 short lines keep
            // the first 8, and a single 400-character line is cut by length only.
            val hasManyLines = lines.size > 9
            val hasMuchText = text.length > 360
            val needsTrim = hasManyLines || hasMuchText
            if (!needsTrim) return@remember null
            val byLines = if (hasManyLines) lines.take(8).joinToString("\n") else text
            // Text longer than 280 characters is cut at the last space at or before index 280 if
            // that space lies past index 200, and otherwise at exactly 280. A last space at 250
            // keeps 250 characters, and one at 150 keeps 280.
            val normalized = byLines
                .let { if (it.length > 280) it.substring(0, it.lastIndexOf(' ', 280).takeIf { idx -> idx > 200 } ?: 280) else it }
                .trim()
            normalized + ""
        }
        // The full text is shown when the card is expanded or the text was short enough.
        val finalDisplayText = collapsedText ?: displayText

        MentionText(
            text = finalDisplayText,
            modifier = Modifier.fillMaxWidth(),
            style = if (isExpanded) {
                MaterialTheme.typography.bodyLarge.copy(fontSize = 17.sp, lineHeight = 27.sp)
            } else {
                MaterialTheme.typography.bodyLarge
            },
            color = colors.textPrimary,
            onMentionClick = onUrlClick,
            onClick = onExpandClick
        )

        // "Show more" appears only when trimming actually shortened the text.
        if (collapsedText != null) {
            Text(
                text = if (settings.isPersian) "نمایش بیشتر" else "Show more",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color = colors.accent,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .clickable { onExpandClick() }
            )
        }

        // Each field takes the Persian variant when isPersian is true, and a null becomes an empty
        // string.
        val title = (if (isPersian) post.titleFa else post.title).orEmpty()
        val body = (if (isPersian) post.bodyFa else post.body).orEmpty()
        val author = (if (isPersian) post.authorFa else post.author).orEmpty()
        val link = (if (isPersian) post.linkFa else post.link).orEmpty()
        val linkText = (if (isPersian) post.linkTextFa else post.linkText).orEmpty()
        val linkedPostId = if (isPersian) post.linkedPostIdFa else post.linkedPostId

        // A preview card is built only when the title, link or author is non-blank. Otherwise the
        // raw display text goes to LinkPreviewSlot.
        val previewData = if (title.isNotBlank() || link.isNotBlank() || author.isNotBlank()) {
            val inferred = if (link.isBlank()) {
                LinkTarget("link", 0, null, null)
            } else {
                // A parse failure falls back to a plain link target.
                val uri = runCatching { Uri.parse(link) }.getOrNull()
                if (uri == null) {
                    LinkTarget("link", 0, null, null)
                } else {
                    val host = uri.host?.removePrefix("")?.lowercase().orEmpty()
                    // Only links whose host matches the fixed host, or whose text starts with that
                    // host and a slash, are examined for in-app targets.
                    if (host != "tallarel.ir" && !link.startsWith("tallarel.ir/", ignoreCase = true)) {
                        LinkTarget("link", 0, null, null)
                    } else {
                        val segments = uri.pathSegments.orEmpty()
                        when {
                            // Cases are tried in order. /join/code gives a join with that code.
                            // /@name/post/42 gives post 42 by name, with 0 when the id isn't
                            // numeric. A single segment outside the reserved list gives a profile.
                            segments.size >= 2 && segments[0].equals("join", ignoreCase = true) ->
                                LinkTarget("join", 0, segments[1], null)
                            segments.size >= 3 && segments[1].equals("post", ignoreCase = true) ->
                                LinkTarget("post", segments[2].toLongOrNull() ?: 0, null, segments[0].removePrefix("@"))
                            segments.size == 1 && segments[0].removePrefix("@").let { slug ->
                                slug.isNotBlank() && slug.lowercase() !in setOf("join", "admin", "api", "premium", "download", "", "verify", "home", "vitrin", "terms", "privacy", "")
                            } ->
                                LinkTarget("profile", 0, null, segments[0].removePrefix("@"))
                            else -> LinkTarget("link", 0, null, null)
                        }
                    }
                }
            }
            // An explicit linkText of profile, join, post or chanpost overrides the type inferred
            // from the URL.
            val cardType = when (linkText) {
                "profile", "join", "post", "chanpost" -> linkText
                else -> inferred.type
            }
            // For join and chanpost cards, the code is the text after /join/ up to a ? or /, so
            // .../join/abc?x=1 gives abc. If that is blank, the code from the inferred target is
            // used.
            val fallbackJoinCode = if (cardType == "join" || cardType == "chanpost") {
                val fromLink = link.substringAfter("/join/", "")
                    .substringBefore('?')
                    .substringBefore('/')
                    .trim()
                if (fromLink.isBlank()) inferred.joinCode else fromLink
            } else {
                ""
            }
            // In non-Persian mode the post's own username wins. In Persian mode, or when the
            // username is blank, the one parsed from the link is used.
            val username = if (cardType == "profile" || cardType == "post") {
                val ownUsername = if (isPersian) "" else post.username.orEmpty()
                if (ownUsername.isBlank()) inferred.username else ownUsername
            } else {
                ""
            }
            // For post cards, a stored positive linkedPostId beats the parsed one: stored 0 with
            // link id 42 gives 42. Only profile cards put linkedPostId into divarToken.
            ChatMessage(
                type = cardType,
                title = title,
                body = body,
                author = author,
                link = link,
                divarToken = if (cardType == "profile") linkedPostId else 0L,
                linkedPostId = when (cardType) {
                    "post" -> if (linkedPostId > 0L) linkedPostId else inferred.postId
                    else -> 0L
                },
                joinCode = fallbackJoinCode,
                if (cardType == "join") title else "",
                1,
                username = username,
                "",
                0
            )
        } else null

        if (previewData != null) {
            Spacer(Modifier.height(8.dp))
            LinkPreviewCard(information = previewData)
        } else {
            LinkPreviewSlot(displayText = displayText)
        }
    }

    // ویدیو درون‌خطی/عکس
    if (!bodyVideoUrl.isNullOrBlank()) {
        // When bodyVideoUrl is set, the video replaces the image grid.
        Spacer(Modifier.height(Spacing.spacingSm))
        // کلید ترکیبی شناسهٔ پست + URL ویدیو
        val inlineVideoKey = "${post.id}|$bodyVideoUrl"
        // Joining the post id and URL makes the key differ for the same URL in two posts and for
        // two URLs in one post.
        PostInlineVideo(
            postId = inlineVideoKey,
            url = bodyVideoUrl,
            title = bodyVideoTitle.takeUnless { it.isNullOrBlank() } ?: videoFallbackLabel
        )
    } else {
        // عکس‌ها
        val mediaList = mediaUrls(post, isPersian)
        // The grid is shown only when the post yields at least one media URL for the current
        // language.
        if (mediaList.isNotEmpty()) {
            Spacer(Modifier.height(Spacing.spacingSm))
            postImageGrid(
                mediaUrls = mediaList, 
                selector = UrlIndexSelector(mediaList, navigator)
            )
        }
    }

    // نظرسنجی (Poll)
    if (post.hasPoll()) {
        val postId = post.id
        // A new post id or a new onActionsChanged instance resets the local copy to the incoming
        // post. With the same keys, the local copy survives even if the post argument changes.
        val localPostState = remember(postId, onActionsChanged) { mutableStateOf(post) }

        Spacer(Modifier.height(Spacing.spacingSm))
        val currentPost = localPostState.value
        // In Persian mode with a positive sourcePostId, the poll is addressed by the source post's
        // id; otherwise by this post's id.
        val currentAnonId = if (isPersian && post.sourcePostId > 0L) post.sourcePostId else post.id
        // Poll changes write only to the local copy, which recomposes the block with the updated
        // item.
        val onPostChange = remember(localPostState) { { updated: FeedItem -> localPostState.value = updated } }
        PostPollBlock(
            item = currentPost,
            pollId = currentAnonId,
            onAction = onPostChange
        )
    }

    if (showFullQuotedPostEmbed) {
        Spacer(Modifier.height(Spacing.spacingSm))
        // Without a separate embed, the post itself is embedded.
        val quotedPost = quotedPostEmbed ?: post
        // When the chosen post has no user info, a bordered "unavailable" message replaces the
        // embed.
        if (!hasNoUserInfo(quotedPost)) {
            quotedPostEmbed(quotedPost, DispatchTask(quotedPost, onProfileClick, onExpandClick, 2))
        } else {
            // The language here comes from LanguageSettings, not from the isPersian parameter.
            Text(
                text = if (LanguageSettings.getCurrentLanguage() == Language.FA) "این پست در دسترس نیست" else "This post is unavailable",
                style = MaterialTheme.typography.bodyMedium,
                color = colors.textSecondary,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .border(1.dp, colors.border, RoundedCornerShape(16.dp))
                    .padding(12.dp)
            )
        }
    }

    // نمایش ترد
    val shouldShowThreadSuffix = showThreadSuffixIndicator && (post.hasThread || post.threadParts > 1)
    // The thread link needs the caller's flag plus either hasThread or more than one thread part.
    if (shouldShowThreadSuffix) {
        Spacer(Modifier.height(Spacing.spacingSm))

        Text(
            text = if (LanguageSettings.getCurrentLanguage() == Language.FA) "نمایش این رشته" else "Show this thread",
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = FontWeight.Medium
            ),
            color = colors.accent,
            modifier = Modifier.clickable { onExpandClick() }
        )
    }
}
