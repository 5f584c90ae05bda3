package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a callback that runs finishVoiceRecording on each call. The local parameters go to the
 * callee in its parameter order, and their names differ from the callee's. Nothing here runs until
 * the returned lambda is invoked.
 */
private fun ResetStateAction(
    chatViewModel: VideoRecorder,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<Float>,
    messagesState: MutableState<Float>,
    selectionState: MutableState<Boolean>,
    draftState: MutableState<String?>,
    messageSource: AppSettings,
    completedChatId: Long,
    scope: CoroutineScope,
    completedRecordingId: Long,
    pendingState: MutableState<Boolean?>,
    listIndexState: MutableIntState,
    replyState: MutableState<ChatMessage?>,
    sendingState: MutableState<String>,
    menuState: MutableState<List<ChatMessage>>,
    dialogState: MutableState<Set<String>>,
    listState: LazyListState,
    lastVisibleState: MutableLongState,
    lastReadState: MutableLongState
): () -> Unit = {
    finishVoiceRecording(
        chatViewModel,
        loadingState,
        errorState,
        messagesState,
        selectionState,
        draftState,
        messageSource,
        completedChatId,
        scope,
        completedRecordingId,
        pendingState,
        listIndexState,
        replyState,
        sendingState,
        menuState,
        dialogState,
        listState,
        lastVisibleState,
        lastReadState
    )
}
