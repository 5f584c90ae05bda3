package app.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.delay

private suspend fun DelayedResetEffect(
    type: Int,
    pageState: MutableIntState,
    queryState: MutableState<String>,
    isLoadingState: MutableState<Boolean>,
    selectedMessageId: MutableState<Int?>,
    lastLoadedPage: MutableState<Boolean>,
    hasReachedEnd: MutableState<Boolean?>,
    loadError: MutableState<String?>,
    isInitialLoadDone: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    isFetching: MutableState<Boolean>,
    settings: AppSettings
) {
    // Debounce non-blank queries before fetching
    if (queryState.value.isNotBlank()) {
        delay(300)
    }
    isLoadingState.value = true
    fetchResults(
        type,
        pageState,
        queryState,
        selectedMessageId,
        isLoadingState,
        lastLoadedPage,
        hasReachedEnd,
        loadError,
        isInitialLoadDone,
        isLoadingMore,
        isFetching,
        settings
    )
}
