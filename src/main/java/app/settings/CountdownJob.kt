package app.settings

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

// Refreshes the current time (in seconds) every 30 seconds until it passes the target time.
suspend fun refreshClock(untilState: MutableLongState, nowState: MutableLongState) { while (untilState.longValue > nowState.longValue) { delay(30000); nowState.longValue = System.currentTimeMillis() / 1000 } }
