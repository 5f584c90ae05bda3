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
 * parameter names differ: the values go in attachPickedMedia's order. chatId, sendTimestamp and
 * variant are fixed when the callback is built.
 */
private fun UriPickHandler(
    context: android.content.Context,
    uploadingState: MutableState<Boolean?>,
    sendTimestamp: Long,
    progressState: MutableIntState,
    captionState: MutableState<String?>,
    attachmentState: MutableState<String>,
    messageSource: AppSettings,
    chatId: Long,
    scope: CoroutineScope,
    selectedState: MutableState<ChatMessage?>,
    draftState: MutableState<String>,
    sendingState: MutableState<List<ChatMessage>>,
    errorState: MutableState<Set<String>>,
    listState: LazyListState,
    lastVisibleState: MutableLongState,
    lastReadState: MutableLongState,
    variant: Int
): (Uri?) -> Unit = { uri ->
    if (uri != null) {
        attachPickedMedia(
            context,
            uploadingState,
            sendTimestamp,
            progressState,
            captionState,
            attachmentState,
            messageSource,
            chatId,
            scope,
            selectedState,
            draftState,
            sendingState,
            errorState,
            listState,
            lastVisibleState,
            lastReadState,
            uri,
            variant != 0
        )
    }
}
