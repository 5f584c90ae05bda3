/*
 * Finds links in text, renders a preview card for them and handles taps on that card.
 * LinkPreviewSlot takes the first URL from the text with extractUrl. It shows a cached preview at
 * once and asks ChatMessageFragment to load one for that URL. LinkPreviewCard draws either a
 * compact channel-post layout or a general card with an optional image, the host, the title and
 * the description. Tapping the card calls onOpenLink when one is given, otherwise it opens the URL
 * externally. Join, profile and post previews also get a button that sends a navigation event
 * through NavFlows.navEventChannel, and a busy flag keeps the button disabled until the event is
 * handed over.
 */
package ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.AsyncImageView
import app.navigation.NavEvent
import app.navigation.NavFlows
import app.navigation.OpenPostEvent
import app.navigation.OpenProfileEvent
import app.i18n.LocalStrings
import app.theme.LocalAppColors
import kotlinx.coroutines.launch

// Preview card for a link found in text, plus helpers that open a link
// externally or route an app join link to the in-app join flow.
val urlPattern = Regex(
    """(?i)\b((?:https?://|www\.)[^\s<>"']+|joinlink\.example/[^\s<>"']+)"""
)

@Composable
fun LinkPreviewCard(preview: ChatMessage, modifier: Modifier = Modifier, onOpenLink: ((String) -> Unit)? = null) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(16.dp)
    val host = remember(preview.url) {
        runCatching { Uri.parse(preview.url).host?.removePrefix("www.") }
            .getOrNull().orEmpty()
    }
    // Picks the button label from the preview kind; the button itself is shown only for join,
    // profile and post.
    val actionLabel = when (preview.kind) {
        "join" -> strings.joinGroupAction
        "profile" -> strings.viewProfileAction
        "post" -> strings.viewPostAction
        else -> strings.openLinkAction
    }
    // Channel posts get their own lighter look.
    if (preview.kind == "chanpost") {
        // This layout has no surface background and pads the whole column, so the text and image
        // sit inside the border. A tap opens the URL itself rather than taking an in-app action.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clip(shape)
                .border(1.dp, colors.border, shape)
                .clickable { if (onOpenLink != null) onOpenLink(preview.url) else openLink(preview, context) }
                .padding(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Outlined.Campaign,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.textSecondary,
                )
                Spacer(Modifier.width(6.dp))
                // The weight with fill = false lets the title shrink and ellipsize, so the channel
                // suffix after it stays visible on one line.
                Text(
                    preview.title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // The localized suffix is chosen by strings.isFa, not by the text of the title.
                Text(
                    if (strings.isFa) " · کانال" else " · Channel",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                )
            }
            if (preview.description.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                // TextDirection.Content lays out the text from its own characters, so a
                // right-to-left description reads correctly whatever the UI language is.
                Text(
                    preview.description,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.bodyLarge
                        .copy(textDirection = TextDirection.Content),
                    maxLines = 6,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (preview.imageUrl.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                // The image is cropped to a fixed 180 dp height and its 12 dp corners sit inside
                // the card's 16 dp corners.
                AsyncImageView(
                    model = preview.imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(colors.surfaceSecondary),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // Returns so that the general card below is not drawn as well.
        return
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .border(1.dp, colors.border, shape)
            .background(colors.surface)
            .clickable { if (onOpenLink != null) onOpenLink(preview.url) else openLink(preview, context) },
    ) {
        // The image spans the card edge to edge because the padding is applied only to the inner
        // column.
        if (preview.imageUrl.isNotBlank()) {
            AsyncImageView(
                model = preview.imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(140.dp)
                    .background(colors.surfaceSecondary),
                contentScale = ContentScale.Crop,
            )
        }
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            // The host line is hidden when it is empty, for example when the URL could not be
            // parsed.
            if (host.isNotBlank()) {
                Text(
                    host,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (preview.title.isNotBlank()) {
                Text(
                    preview.title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (preview.description.isNotBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    preview.description,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Join, profile and post links get an in-app action button.
            if (preview.kind == "join" || preview.kind == "profile" || preview.kind == "post") {
                Spacer(Modifier.height(8.dp))
                // While busy, the button shows an ellipsis and is disabled, so repeated taps can't
                // start a second action before the first finishes.
                TallarelPrimaryButton(if (busy.value) "…" else actionLabel, enabled = !busy.value) {
                    // The action runs in the composition's scope, so it is cancelled if the card
                    // leaves the composition.
                    scope.launch { performPostAction(busy, context, preview) }
                }
            }
        }
    }
}

// Renders a preview for the first http(s) URL in [text], or nothing when
// the text has no URL. The preview is seeded from a cache and loaded for
// each URL. A tap on it goes to [onOpenLink] when given, else opens the link.
@Composable
fun LinkPreviewSlot(text: String?, modifier: Modifier = Modifier, onOpenLink: ((String) -> Unit)? = null) {
    // When the text is null, blank or has no URL, the function returns early and draws nothing.
    val url = remember(text) { text?.takeIf { it.isNotBlank() }?.let(::extractUrl) }
        ?: return
    // Keyed on the URL, so a new URL gets a fresh state seeded from the cache; with no cached
    // entry it is null and nothing shows until a value arrives.
    val preview = remember(url) { mutableStateOf(ChatMessageFragment.cache[url]) }
    // Restarts when the URL changes and cancels the load for the previous URL. The loader is
    // handed the same state object that the card reads.
    LaunchedEffect(url) {
        ChatMessageFragment.loadChatPreview(url, preview)
    }
    preview.value?.let { message ->
        Spacer(Modifier.height(8.dp))
        LinkPreviewCard(preview = message, modifier = modifier, onOpenLink = onOpenLink)
    }
}

/**
 * Opens the URL in whatever activity handles ACTION_VIEW.
 */
private fun openLink(message: ChatMessage, context: Context) {
    val url = message.url
    if (url.isBlank()) return
    // runCatching swallows failures such as no app being able to handle the URI, so the tap simply
    // does nothing.
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

// Routes a link tap: a deep link or a join code taken from the URL opens the
// in-app join flow, anything else opens externally.
fun handleLinkClick(message: ChatMessage, context: Context) {
    // An explicit deep link takes priority. If there isn't one, a code is taken from the URL, and
    // a URL that is not a join link gives an empty code.
    val code = message.deepLink.ifBlank { extractJoinCode(message.url).orEmpty() }
    if (code.isBlank()) {
        openLink(message, context)
    } else {
        // tryEmit never suspends, and its result is ignored, so an event the channel can't take is
        // dropped.
        NavFlows.navEventChannel.tryEmit(NavEvent(code))
    }
}

private fun extractUrl(text: String): String? = urlPattern.find(text)
    ?.groupValues?.getOrNull(1)
    ?.trim()
    ?.trimEnd('.', ',', ';', ':', '!', '?', ')', ']', '}', '»', '"', '\'')
    ?.let { raw ->
        when {
            // Bare www links and join-host links have no scheme, so https is added to them.
            raw.startsWith("www.", ignoreCase = true) -> "https://$raw"
            raw.startsWith("joinlink.example", ignoreCase = true) -> "https://$raw"
            else -> raw
        }
    }
    ?.takeIf { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }

// Returns the code of an app join link (/join/<code>), or null for any
// other link.
private fun extractJoinCode(text: String?): String? {
    // Null, empty or blank input returns null before any parsing.
    val raw = text?.trim().orEmpty()
    if (raw.isBlank()) return null
    val value = when {
        raw.startsWith("http://", ignoreCase = true) -> raw
        raw.startsWith("https://", ignoreCase = true) -> raw
        raw.startsWith("www.", ignoreCase = true) -> "https://$raw"
        raw.startsWith("joinlink.example", ignoreCase = true) -> "https://$raw"
        else -> raw
    }
    val uri = runCatching { Uri.parse(value) }.getOrNull() ?: return null
    val host = uri.host?.removePrefix("www.")?.lowercase()
    if (host != "joinlink.example") return null
    val segments = uri.pathSegments.orEmpty()
    if (segments.size >= 2 && segments[0].equals("join", ignoreCase = true)) {
        return segments[1].substringBefore('?').trim().takeIf { it.isNotBlank() }
    }
    return null
}

// The in-app action of a join, profile or post preview: a join link goes to the join flow, a
// profile or a post opens in the shell. busy stays set while the event is handed over.
private suspend fun performPostAction(busy: MutableState<Boolean>, context: Context, preview: ChatMessage) {
    // Set before the event is sent, so the button stays disabled while emit may be suspended.
    busy.value = true
    // Every kind other than join and profile is treated as a post.
    when (preview.kind) {
        "join" -> handleLinkClick(preview, context)
        "profile" -> NavFlows.navEventChannel.emit(OpenProfileEvent(preview.fromUserId))
        else -> NavFlows.navEventChannel.emit(OpenPostEvent(preview.postId))
    }
    // Cleared only after the event has been handed over, which re-enables the button.
    busy.value = false
}
