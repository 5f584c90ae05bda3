package app.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each call starts a fresh coroutine on scope, with no guard against overlapping runs. pageIndex
 * is fixed when the lambda is built. Values reach ChatInitCoroutine under its own argument names,
 * which differ from the local ones.
 */
private fun LaunchRefreshAction(
    scope: CoroutineScope,
    inputState: MutableState<String>,
    messageSource: AppSettings,
    pageIndex: Int,
    sendingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    draftState: MutableState<String?>,
    selectedState: MutableState<MessageGroupEntity?>,
    menuState: MutableState<Boolean>,
    dialogState: MutableState<Boolean>,
    countState: MutableIntState,
    listState: MutableState<LazyListState>,
    attachmentState: MutableState<LazyListState>
): () -> Unit = {
    scope.launch {
        ChatInitCoroutine(
            messageId = pageIndex,
            page = countState,
            searchQuery = inputState,
            isSearchActive = sendingState,
            searchError = errorState,
            setSearchResults = draftState,
            openSearchPopup = selectedState,
            setCurrentResultIndex = menuState,
            setIsLoadingSearch = dialogState,
            onTriggerHighlight = listState,
            onTriggerScroll = attachmentState,
            messageSource = messageSource
        )
    }
}
