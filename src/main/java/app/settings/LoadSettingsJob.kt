/*
 * Calls NotifyPrefs.fetchPrefs first, then copies its pushOff and pauseUntil into the two state
 * holders.
 */
package app.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import api.NotifyPrefs

suspend fun loadNotifySettings(pushOffState: MutableIntState, pauseUntilState: MutableLongState) { NotifyPrefs.fetchPrefs(); pushOffState.intValue = NotifyPrefs.pushOff; pauseUntilState.longValue = NotifyPrefs.pauseUntil }
