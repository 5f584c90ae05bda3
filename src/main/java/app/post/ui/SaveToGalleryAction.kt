/*
 * Click handler that trims the caption and returns early if both the caption and the image are
 * empty. Otherwise it launches a coroutine in the given scope that calls PostImageUploader with
 * the context, the settings, the ids and all the shared states.
 */
package app.post.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.feed.FeedItem
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Save action: launches the save when there is a caption or an image.
 */
internal class SaveToGalleryAction(
    private val scope: CoroutineScope,
    private val captionState: MutableState<String>,
    private val imageUriState: MutableState<Uri?>,
    private val context: Context,
    private val post: AppSettings,
    private val storyId: Long,
    private val ownerId: Long,
    private val progressState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val resultState: MutableState<List<FeedItem>>,
    private val messageState: MutableState<Boolean>,
    private val dialogState: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        val caption = captionState.value.trim()
        // A caption of only spaces, such as "  ", trims to empty, so with no image the click does
        // nothing.
        if (caption.isEmpty() && imageUriState.value == null) return
        scope.launch {
            // The trimmed caption is passed here, not the raw captionState value.
            PostImageUploader(
                context, post, caption, storyId, ownerId, progressState, imageUriState,
                errorState, resultState, captionState, messageState, dialogState
            )
        }
    }
}
