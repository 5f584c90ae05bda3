/*
 * Posts a reply with an optional image and shows it in the reply list before the server answers.
 * The chosen image is uploaded first on the IO dispatcher. A local FeedItem is then appended, the
 * inputs are cleared and the post is created. If the post fails, that item is removed and the
 * draft and image are restored. If it succeeds, the comments are fetched again and merged into the
 * list.
 */
package app.post.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ImageUploadTask
import api.ApiClient
import app.feed.FeedItem
import ir.tallarel.network.app.App
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.i18n.AppSettings

internal suspend fun PostImageUploader(
    context: Context,
    replyDraft: AppSettings,
    threadId: String,
    targetId: Long,
    forumId: Long,
    isUploading: MutableState<Boolean>,
    selectedImageUri: MutableState<Uri?>,
    errorMessage: MutableState<String?>,
    replyList: MutableState<List<FeedItem>>,
    draftText: MutableState<String>,
    isSending: MutableState<Boolean>,
    attachedMedia: MutableState<Uri?>,
) {
    isUploading.value = true

    var imageUrl = ""
    val selectedImageUriSnapshot = selectedImageUri.value
    if (selectedImageUriSnapshot != null) {
        // A result that is not a String, or is blank, counts as a failed upload and ends the call
        // before anything is posted or added to the list.
        val uploadResult = withContext(Dispatchers.IO) { ImageUploadTask(context, selectedImageUriSnapshot).run() } as? String
        if (uploadResult.isNullOrBlank()) {
            isUploading.value = false
            errorMessage.value = replyDraft.imageUploadFailedText
            return
        }
        imageUrl = uploadResult
    }

    // Local reply shown right away; it uses a negative id until the list is reloaded.
    val item = FeedItem().apply {
        this.id = -System.currentTimeMillis()
        this.targetId = targetId
        this.threadId = threadId
        this.authorId = App.getInstance().userId
        this.authorUsername = App.getInstance().getUsername()
        this.authorName = App.getInstance().getDisplayName()
        this.authorAvatar = App.getInstance().getAvatarUrl()
        this.dateText = "now"
        if (imageUrl.isNotBlank()) {
            this.imageUrl = imageUrl
        }
    }
    replyList.value = replyList.value + item
    // Draft and selection are cleared before the network call and restored if it fails.
    val draftSnapshot = draftText.value
    draftText.value = ""
    selectedImageUri.value = null
    isSending.value = false

    try {
        ApiClient.createPost(threadId, imageUrl, targetId = targetId)
    } catch (e: Exception) {
        // This removes by identity, so only this exact local object is dropped, even if another
        // item compares equal to it.
        replyList.value = replyList.value.filter { it !== item }
        draftText.value = draftSnapshot
        selectedImageUri.value = selectedImageUriSnapshot
        isUploading.value = false
        // Cancellation is rethrown after the rollback so the caller's coroutine still stops, and
        // no error message is shown for it.
        if (e is CancellationException) throw e
        errorMessage.value = e.message ?: e.toString()
        return
    }
    isUploading.value = false
    attachedMedia.value = null

    // This snapshot still contains the local reply, which mergeReplies receives together with the
    // fetched comments.
    val previousThread = replyList.value
    val items = ApiClient.getItemComments(forumId)
    replyList.value = mergeReplies(previousThread, items)
}
