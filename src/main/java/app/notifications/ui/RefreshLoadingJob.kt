package app.notifications.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

suspend fun LoadingJob(
    loading: MutableState<Boolean>,
    uiState: AppSettings,
    notifications: MutableState<List<Notification2>>,
    pageIndex: Int,
    state: MutableState<Int>,
    errorMessage: MutableState<String?>,
    request: MutableState<Boolean>,
) {
    // The flag is set before loadNotificationsPage suspends and cleared once that call returns.
    loading.value = true
    loadNotificationsPage(pageIndex, notifications, state, errorMessage, request, uiState)
    loading.value = false
}
