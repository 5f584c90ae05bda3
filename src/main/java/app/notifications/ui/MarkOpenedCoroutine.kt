package app.notifications.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import ir.tallarel.network.app.App
import app.i18n.AppSettings

/**
 * Resets the unread count, loads the notifications and stores when they were last opened (in epoch seconds).
 */
suspend fun markOpenedCoroutine(preferences: SharedPreferences, loading: MutableState<Boolean>, settings: AppSettings, items: MutableState<*>, limit: Int, offset: MutableState<*>, hasMore: MutableState<*>, failed: MutableState<*>) {
    App.instance().setUnreadNotifications(0)
    loading.value = true
    loadNotificationsPage(limit, items, offset, hasMore, failed, settings)
    // This is written only after the page load returns, as whole epoch seconds cut to an Int.
    preferences.edit().putInt("last_notif_open_epoch", (System.currentTimeMillis() / 1000).toInt()).apply()
    loading.value = false
}
