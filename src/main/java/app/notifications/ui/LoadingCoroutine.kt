/*
 * Sets loading around one call to loadNotifications, passing the other arguments through in a
 * different order.
 */
package app.notifications.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

/**
 * Loads the notifications while [loading] is set.
 */
suspend fun loadingCoroutine(loading: MutableState<Boolean>, settings: AppSettings, error: MutableState<String?>, openedEpoch: Int, notifications: MutableState<List<Notification>>, lastId: MutableState<Long>, endReached: MutableState<Boolean>) {
    loading.value = true
    loadNotifications(openedEpoch, error, notifications, lastId, endReached, settings)
    // Cleared only after the load returns normally.
    loading.value = false
}
