/*
 * Holds the whole composer form in remembered state: the main text, picked image uris, poll fields
 * and extra thread segments. Two effects fill that state before input: an edit loads the existing
 * post, and a reply or quote fetches the target post for a preview card. canPost is worked out
 * again on every recomposition and gates the header's post button. Its submit uploads local images
 * first, then publishes or edits, then posts each thread segment in order. sending keeps the
 * button disabled meanwhile, and onPublished runs once the main post succeeds.
 */
package app.compose.post

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import api.ApiClient
import api.ImageUploadTask
import api.Premium
import app.i18n.AppSettings
import app.i18n.LocalStrings
import app.model.Post
import app.theme.ExtendedColors
import app.theme.LocalAppColors
import app.theme.Spacing
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.components.FullScreenLoading
import ui.components.TallarelDivider
import ui.components.postCard
import ui.components.showMessage

/**
 * Route compose/{replyTo}?quoteTo&edit: writes a post, a reply ([replyTo]), a quote ([quoteOf]) or
 * an edit of an own post ([editReplyTo]). Text (up to the account's limit from Premium), up to 8
 * images, a poll of 2-4 choices, and further thread segments, each posted as a reply to the one
 * before it.
 */
@Composable
fun composePostScreen(
    replyTo: Long,
    quoteOf: Long,
    editReplyTo: Long,
    onBack: () -> Unit,
    onPublished: () -> Unit,
) {
    val colors = LocalAppColors.current
    val s = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Any positive edit id puts the screen in edit mode; 0 or a negative value means a new post.
    val editing = editReplyTo > 0L

    val text = remember { mutableStateOf("") }
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val imageUris = remember { mutableStateListOf<Uri>() }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    val pollOn = remember { mutableStateOf(false) }
    val pollQuestion = remember { mutableStateOf("") }
    // Four option slots always exist, so any index below optionCount stays in range; the add
    // button raises optionCount only while it is below 4.
    val options = remember { mutableStateListOf("", "", "", "") }
    val optionCount = remember { mutableIntStateOf(2) }
    val thread = remember { mutableStateListOf<String>() }
    val sending = remember { mutableStateOf(false) }
    // Starts true only for edits, so an edit shows the loading indicator instead of the form from
    // the first frame.
    val loading = remember { mutableStateOf(editing) }
    val context2 = remember { mutableStateOf<Post?>(null) }
    val hasViews = remember { mutableStateOf(false) }
    val date = remember { mutableStateOf<Long?>(null) }

    // An edit loads the post into the form; the poll comes back as the "tags" of the form.
    LaunchedEffect(editReplyTo) {
        if (editing) LoadPostLambda(s, onBack, editReplyTo, imageUris, text, hasViews, date, imageUri, pollOn, pollQuestion, options, optionCount, loading)(this)
        // Runs after the edit load: a single image uri, if one was set, goes first in the list
        // unless the list already holds it.
        imageUri.value?.let { if (it !in imageUris) imageUris.add(0, it) }
    }
    // The post replied to or quoted, shown above the field.
    LaunchedEffect(replyTo, quoteOf) {
        // A reply id wins over a quote id when both are positive; a failed fetch leaves the
        // preview card out.
        val id = if (replyTo > 0L) replyTo else quoteOf
        if (id > 0L) context2.value = runCatching { ApiClient.getItem(id) }.getOrNull()
    }

    // A uri already in the list is skipped too; with 6 picked and 4 new ones chosen, only the
    // first 2 new ones are added.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        // Images past the eighth are not taken.
        uris.forEach { if (imageUris.size < 8 && it !in imageUris) imageUris.add(it) }
    }

    val limit = Premium.getTextLimit()
    // With the poll on, every shown option needs non-blank text; for example, optionCount 3 with
    // options "a", "b", "" leaves pollReady false. Hidden slots past optionCount are not checked.
    val pollReady = !pollOn.value || options.take(optionCount.intValue).all { it.isNotBlank() }
    // A new quote may be posted with no text, images or poll; an edit gets no such exception.
    val canPost = !sending.value && pollReady &&
        (text.value.isNotBlank() || imageUris.isNotEmpty() || pollOn.value || (quoteOf > 0L && !editing))

    fun submit() {
        // Set before the launch so canPost turns false at once and a second tap cannot start
        // another submission.
        sending.value = true
        scope.launch {
            val urls = ArrayList<String>()
            for (uri in imageUris) {
                // Web uris are passed on as they are; only uris with other schemes go through the
                // upload task.
                if (uri.scheme == "http" || uri.scheme == "https") { urls.add(uri.toString()); continue }
                val url = runCatching { ImageUploadTask(context, uri).run() }.getOrNull()
                if (!url.isNullOrBlank()) urls.add(url)
            }
            // Any failed or blank upload stops everything before publishing: with 3 images and one
            // failure, 2 urls is fewer than 3, so nothing is sent and the button is enabled again.
            if (urls.size < imageUris.size) {
                showMessage(s.imageUploadFailed)
                sending.value = false
                return@launch
            }
            // Only the shown options are sent, each trimmed; with the poll off the list is empty.
            val pollOptions = if (pollOn.value) options.take(optionCount.intValue).map { it.trim() } else emptyList()
            val res: JSONObject? = runCatching {
                // An edit goes to editPost with the pollOn flag; otherwise publishPost gets
                // replyTo and quoteOf as given. A thrown error becomes a null response.
                if (editing) ApiClient.editPost(editReplyTo, text.value.trim(), urls, "", pollQuestion.value.trim(), pollOptions, pollOn.value)
                else ApiClient.publishPost(text.value.trim(), urls, "", pollQuestion.value.trim(), pollOptions, replyTo, quoteOf)
            }.getOrNull()
            // A response without an "error" key counts as a failure because the default is true;
            // only an explicit false passes.
            if (res == null || res.optBoolean("error", true)) {
                sending.value = false
                // The server's description is shown when present, otherwise the generic error
                // text.
                showMessage(res?.optString("error_description").orEmpty().ifBlank { s.genericError })
                return@launch
            }
            // Thread segments: each one replies to the segment posted before it.
            var parent = res.optLong("itemId", res.optJSONObject("item")?.optLong("id") ?: 0L)
            // Segments are trimmed and blank ones dropped, so an added field left empty posts
            // nothing.
            for (segment in thread.map { it.trim() }.filter { it.isNotEmpty() }) {
                val r = runCatching { ApiClient.createPost(segment, parent) }.getOrNull()
                // A failing segment stops the later ones, but the main post stays published and
                // the screen still finishes below.
                if (r == null || r.optBoolean("error", true)) {
                    showMessage(r?.optString("error_description").orEmpty().ifBlank { s.genericError })
                    break
                }
                // If the response has no "itemId", the next segment replies to the same parent as
                // this one.
                parent = r.optLong("itemId", parent)
            }
            sending.value = false
            if (editing) showMessage(s.postUpdated)
            // Reached once the main post has succeeded, whether or not every segment did.
            onPublished()
        }
    }

    // imePadding lifts the bottom toolbar above the on-screen keyboard.
    Column(Modifier.fillMaxSize().background(colors.background).imePadding()) {
        Row(
            Modifier.fillMaxWidth().height(Spacing.spacing56).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { CloseIconLambda(colors).invoke() }
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { submit() }, enabled = canPost) {
                TextButtonContent(s, colors, if (editing) 1 else 0).invoke(this)
            }
        }
        TallarelDivider()
        // While an edit loads, only the header, the divider and the loading indicator show;
        // return@Column skips the form and the bottom toolbar.
        if (loading.value) {
            FullScreenLoading()
            return@Column
        }
        // weight(1f) gives the scrolling form all the space between header and toolbar, which
        // keeps the toolbar pinned to the bottom.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(Spacing.horizontalPadding)) {
            // The label follows replyTo alone, so when replyTo is 0 the fetched post is labelled
            // as a quote.
            context2.value?.let { p ->
                Text(if (replyTo > 0L) s.replyingLabel else s.quoteLabel, color = colors.textSecondary, style = MaterialTheme.typography.labelMedium)
                postCard(item = p, showActions = false)
                TallarelDivider()
                Spacer(Modifier.height(8.dp))
            }
            ComposeField(text, limit, s, colors, layout)
            // The counter switches to the error colour once the text reaches the limit, for
            // example 280 of 280.
            Text(
                "${text.value.length}/$limit",
                color = if (text.value.length >= limit) colors.error else colors.textSecondary,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.align(Alignment.End),
            )
            if (imageUris.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Walks a copy, so a ✕ tap that removes a uri changes imageUris and not the
                    // list being iterated.
                    imageUris.toList().forEach { uri ->
                        Box {
                            AsyncImage(model = uri, contentDescription = null, contentScale = ContentScale.Crop,
                                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(10.dp)))
                            Text("✕", color = colors.textPrimary, modifier = Modifier.align(Alignment.TopEnd).clickable { imageUris.remove(uri) }.padding(4.dp))
                        }
                    }
                }
            }
            if (pollOn.value) {
                Spacer(Modifier.height(8.dp))
                // The question is cut to 120 characters and each option below to 25; longer input
                // is truncated rather than refused.
                OutlinedTextField(value = pollQuestion.value, onValueChange = { pollQuestion.value = it.take(120) },
                    placeholder = { Text(s.pollHint) }, modifier = Modifier.fillMaxWidth())
                for (i in 0 until optionCount.intValue) {
                    // The placeholder fills both %d and %s with the option's 1-based number, so
                    // for i = 1 either pattern shows 2.
                    OutlinedTextField(
                        value = options[i],
                        onValueChange = { options[i] = it.take(25) },
                        placeholder = { Text(s.pollOptionFormat.replace("%d", (i + 1).toString()).replace("%s", (i + 1).toString())) },
                        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    )
                }
                // The add button disappears at 4 options; no control here lowers the count again.
                if (optionCount.intValue < 4) {
                    TextButton(onClick = { optionCount.intValue++ }) { Text(s.addOption, color = colors.accent) }
                }
            }
            // Thread fields follow the same length rule as the main field; each preview gets its
            // own empty layout state, since no onTextLayout feeds it.
            thread.indices.forEach { i ->
                Spacer(Modifier.height(8.dp))
                TallarelDivider()
                BasicTextField(
                    value = thread[i],
                    onValueChange = { if (it.length <= limit) thread[i] = it },
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
                    cursorBrush = SolidColor(colors.accent),
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    decorationBox = { inner -> TextPreviewBox(thread[i], s, colors, remember { mutableStateOf(null) }).invoke(inner) },
                )
            }
        }
        TallarelDivider()
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The picker is disabled while the poll is on and the poll toggle while images exist,
            // so these controls never let a user add both.
            IconButton(onClick = { picker.launch("image/*") }, enabled = !pollOn.value) { ImageIcon(colors).invoke() }
            // A poll and images do not go together; the poll is for new posts and edits of polls.
            IconButton(onClick = { pollOn.value = !pollOn.value }, enabled = imageUris.isEmpty()) { PollIcon(colors, pollOn).invoke() }
            // Thread segments can be added only to a new post that is not a reply.
            if (!editing && replyTo == 0L) {
                IconButton(onClick = { thread.add("") }) { AddIcon(colors).invoke() }
            }
            Spacer(Modifier.width(4.dp))
        }
    }
}

/** The main text field; text past [limit] characters is not taken. */
@Composable
private fun ComposeField(
    text: MutableState<String>,
    limit: Int,
    s: AppSettings,
    colors: ExtendedColors,
    layout: MutableState<TextLayoutResult?>,
) {
    // A change longer than limit is dropped whole: with limit 280 and 279 characters, pasting 5
    // more leaves the text unchanged. onTextLayout keeps the shared layout state current for the
    // preview box.
    BasicTextField(
        value = text.value,
        onValueChange = { if (it.length <= limit) text.value = it },
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary),
        cursorBrush = SolidColor(colors.accent),
        onTextLayout = { layout.value = it },
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        decorationBox = { inner -> TextPreviewBox(text.value, s, colors, layout).invoke(inner) },
    )
}
