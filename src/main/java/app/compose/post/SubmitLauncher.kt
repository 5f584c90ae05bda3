/*
 * Runs a post submission as one coroutine in scope. It calls setFlag on loading with true, then
 * size-checks local images and uploads them on the IO dispatcher, and does the same check and read
 * for an optional video. It then builds the title, the option list and the source URL from the
 * Compose states. Depending on skipUpload, flagState and hasSelection, the data goes to
 * metaRefresh, is refused with a message, or is sent through ApiClient.editPost. A successful edit
 * becomes a Patch stored under cacheTtl, and each exit branch in the code calls setFlag(loading,
 * false).
 */
package app.compose.post

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import api.ApiClient
import api.ImageUploadTask
import api.ItemTemplates
import api.Patch
import api.UriFileReader
import app.feed.FeedItem
import app.i18n.AppSettings
import app.util.fileSizeError
import app.util.fileSizeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ui.components.showMessage

class SubmitLauncher(
    private val scope: CoroutineScope,
    private val imageUris: SnapshotStateList<Uri>,
    private val context: Context,
    private val resources: AppSettings,
    private val hasSelection: Boolean,
    private val options: SnapshotStateList<String>,
    private val skipUpload: Boolean,
    private val cacheTtl: Long,
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val selectedUri: MutableState<Uri?>,
    private val titleState: MutableState<String>,
    private val bodyState: MutableState<String>,
    private val selectedIndex: MutableIntState,
    private val flagState: MutableState<Boolean>,
    private val startTime: Long,
    private val endTime: Long,
    private val tagList: SnapshotStateList<String>,
    private val categoryIndex: MutableIntState,
) : () -> Unit {

    /**
     * invoke returns as soon as the coroutine is launched, so callers get no result and cannot
     * wait for the submission.
     */
    override fun invoke() {
        scope.launch {
            var postResult: JSONObject? = null
            setFlag(loading, true)
            // Each picked URI adds at most one entry, in turn, so the URLs keep the order in which
            // the images were picked.
            val uploadedUrls = ArrayList<String>(imageUris.size)
            for (uri in imageUris) {
                // URIs accepted by isHttpUri are kept as their string and are not uploaded again.
                if (isHttpUri(uri)) {
                    uploadedUrls.add(uri.toString())
                } else {
                    // Images are limited to 8 MB
                    val fileError = fileSizeError(fileSizeOf(context, uri), 8388608L)
                    // A non-null size error ends the whole submission, and no later image in the
                    // list is uploaded.
                    if (fileError != null) {
                        showMessage(fileError)
                        setFlag(loading, false)
                        return@launch
                    }
                    // The upload runs on the IO dispatcher. A null or blank result adds no URL,
                    // which the check after the loop turns into a failure.
                    val uploadResult = withContext(Dispatchers.IO) {
                        ImageUploadTask(context, uri)
                    } ?: ""
                    if (!uploadResult.isBlank()) {
                        uploadedUrls.add(uploadResult)
                    }
                }
            }
            // Any image that did not upload stops the post, so no picked image is dropped silently.
            if (uploadedUrls.size < imageUris.size) {
                // For example, three picked images with one blank upload leave two URLs, and since
                // 2 < 3 the failure message is shown.
                showMessage(resources.imageUploadFailed)
                setFlag(loading, false)
                return@launch
            }
            // Gives the URI string for an http URI, the UriFileReader result for a local one, or
            // empty when no video is selected. return@launch inside run leaves the whole
            // coroutine, not just this block.
            val videoUrl = run {
                val uri = selectedUri.value
                when {
                    uri != null && isHttpUri(uri) -> uri.toString()
                    uri != null -> {
                        // Videos are limited to 50 MB
                        val fileError = fileSizeError(fileSizeOf(context, uri), 52428800L)
                        if (fileError != null) {
                            showMessage(fileError)
                            setFlag(loading, false)
                            return@launch
                        }
                        val path = withContext(Dispatchers.IO) {
                            UriFileReader(context, uri, 0L)
                        } ?: ""
                        // A blank read result counts as failure and stops the post with the
                        // generic error.
                        if (path.isBlank()) {
                            showMessage(resources.genericError)
                            setFlag(loading, false)
                            return@launch
                        }
                        path
                    }
                    else -> ""
                }
            }
            // A blank title falls back to the trimmed body only when hasSelection is true;
            // otherwise it stays empty.
            val title = run {
                val text = titleState.value.trim()
                if (text.isBlank()) {
                    if (hasSelection) bodyState.value.trim() else ""
                } else {
                    text
                }
            }
            val source =
                if (hasSelection) {
                    // Only the first selectedIndex options are sent. With four options and
                    // selectedIndex 2, the list holds the first two, trimmed; take clamps a larger
                    // count to the list size.
                    options.take(selectedIndex.intValue).map { item -> item.trim() }
                } else {
                    emptyList()
                }
            val sourceUrl = if (hasSelection) bodyState.value.trim() else ""
            // Without skipUpload, a null result from metaRefresh calls onFailure, and any other
            // result is shown as a message.
            if (!skipUpload) {
                val content = metaRefresh(
                    start = startTime,
                    end = endTime,
                    types = tagList,
                    category = categoryIndex,
                    metaTitle = title,
                    images = uploadedUrls,
                    sources = source,
                    audio = sourceUrl,
                    video = videoUrl
                )
                setFlag(loading, false)
                if (content == null) {
                    onFailure()
                } else {
                    showMessage(content)
                }
            } else if (isChecked(flagState) && !hasSelection) {
                showMessage(resources.editNotAllowed)
                setFlag(loading, false)
            } else {
                // runCatching turns any exception from editPost into null, which the fallback
                // below reports.
                postResult = runCatching {
                    ApiClient.editPost(
                        feedId = cacheTtl,
                        text = title,
                        mediaItems = uploadedUrls,
                        videoUrl = videoUrl,
                        videoPreview = sourceUrl,
                        tags = source,
                        featured = hasSelection
                    )
                }.getOrNull()
                setFlag(loading, false)
                // A response counts as success only when it is non-null and its error field is not
                // true.
                postResult?.takeIf { !it.optBoolean("error", false) }?.let { response ->
                    val feedItem =
                        response.optJSONObject("item")
                            ?.takeIf { it.length() != 0 }
                            ?.let {
                                // The item is marked with error false before parsing. If FeedItem
                                // fails, feedItem stays null and the patch falls back to the
                                // locally built title, images and video.
                                runCatching {
                                    it.put("error", false)
                                    FeedItem(it)
                                }.getOrNull()
                            }
                    // Server media URLs are used first, skipping blank ones and the literal text
                    // null. When none remain, the uploaded URLs are used instead.
                    val updatedImages =
                        feedItem?.mediaItems
                            ?.mapNotNull { mediaItem ->
                                mediaItem
                                    ?.url()
                                    ?.takeIf { !it.isBlank() && !it.equals("null") }
                            }
                            .orEmpty()
                            .ifEmpty { uploadedUrls }
                    // Pad the options to exactly four slots
                    val optionSlots = (source + listOf("", "", "", "")).take(4)
                    // With two options a and b, the slots are a, b, empty and empty; any options
                    // past the fourth are dropped.
                    val patch =
                        Patch(
                            feedItem?.text() ?: title,
                            updatedImages,
                            feedItem?.videoUrl() ?: videoUrl,
                            sourceUrl,
                            optionSlots[0],
                            optionSlots[1],
                            optionSlots[2],
                            optionSlots[3],
                            feedItem?.videoPreview().orEmpty()
                        )
                    // cacheTtl also serves as the feed id for editPost, and only a positive value
                    // adds the patch to ItemTemplates.patches under that key.
                    if (cacheTtl > 0L) {
                        ItemTemplates.patches.value =
                            ItemTemplates.patches.value + (cacheTtl to patch)
                    }
                    showMessage(resources.postUpdated)
                    onSuccess()
                } ?: run {
                    // postResult is null here when editPost threw or returned null, which leaves
                    // errorText empty and shows the generic error.
                    val errorText = postResult?.optString("error_description").orEmpty()
                    showMessage(
                        if (errorText.isBlank()) {
                            resources.genericError
                        } else {
                            errorText
                        }
                    )
                }
            }
        }
    }
}
