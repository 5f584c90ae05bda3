package app.chat

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a picker callback that hands the chosen uri to attachPickedMedia. Local and callee
 * argument names differ, so keep each value paired by its named argument. chatId, sendTimestamp
 * and variant are fixed when the callback is built.
 */
private fun UriPickHandler(
    context: android.content.Context,
    uploadingState: MutableState<String?>,
    sendTimestamp: Long,
    progressState: MutableIntState,
    captionState: MutableState<Long>,
    attachmentState: MutableState<String>,
    messageSource: AppSettings,
    chatId: Long,
    scope: CoroutineScope,
    selectedState: MutableState<MessageGroupEntity?>,
    draftState: MutableState<String?>,
    sendingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    listState: LazyListState,
    lastVisibleState: MutableLongState,
    lastReadState: MutableLongState,
    variant: Int
): (Uri?) -> Unit = { uri ->
    if (uri != null) {
        attachPickedMedia(
            context = context,
            uploadingMediaName = uploadingState,
            uploadProgress = sendTimestamp,
            onLoadResult = progressState,
            filename = captionState,
            pendingMessageId = attachmentState,
            messageSource = messageSource,
            chatId = chatId,
            scope = scope,
            editPreviewText = selectedState,
            input = draftState,
            isSending = sendingState,
            errorMessage = errorState,
            listState = listState,
            lastVisibleItemIndex = lastVisibleState,
            lastReadMessageId = lastReadState,
            uri = uri,
            isVideo = variant != 0
        )
    }
}
