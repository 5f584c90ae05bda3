package app.notifications.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

suspend fun LoadingJob(
    loading: MutableState<Boolean>,
    uiState: AppSettings,
    errorMessage: MutableState<String?>,
    openedEpoch: Int,
    notifications: MutableState<List<Notification>>,
    lastId: MutableState<Long>,
    endReached: MutableState<Boolean>,
) {
    // The flag is set before loadNotifications suspends and cleared once that call returns.
    loading.value = true
    loadNotifications(openedEpoch, errorMessage, notifications, lastId, endReached, uiState)
    loading.value = false
}
