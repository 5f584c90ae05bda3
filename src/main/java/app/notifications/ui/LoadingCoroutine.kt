package app.notifications.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings

/**
 * Loads the notifications while [loading] is set.
 */
suspend fun loadingCoroutine(loading: MutableState<Boolean>, settings: AppSettings, items: MutableState<*>, limit: Int, offset: MutableState<*>, hasMore: MutableState<*>, failed: MutableState<*>) {
    // true is set before the load and false only after it returns.
    loading.value = true
    loadNotificationsPage(limit, items, offset, hasMore, failed, settings)
    loading.value = false
}
