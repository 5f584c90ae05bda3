package app.notifications.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import ir.tallarel.network.app.App
import app.i18n.AppSettings

/**
 * Resets the unread count, loads the notifications and stores when they were last opened (in epoch seconds).
 */
suspend fun markOpenedCoroutine(preferences: SharedPreferences, loading: MutableState<Boolean>, settings: AppSettings, error: MutableState<String?>, openedEpoch: Int, notifications: MutableState<List<Notification>>, lastId: MutableState<Long>, endReached: MutableState<Boolean>) {
    App.getInstance().setNotificationsCount(0)
    loading.value = true
    loadNotifications(openedEpoch, error, notifications, lastId, endReached, settings)
    // This is written only after the page load returns, as whole epoch seconds cut to an Int.
    preferences.edit().putInt("last_notif_open_epoch", (System.currentTimeMillis() / 1000).toInt()).apply()
    loading.value = false
}
