@file:JvmName("ChatScreenKt")
@file:JvmMultifileClass

package app.chat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The time of day of [ts] (seconds) as HH:mm, in Persian digits when [isFa]. */
fun formatTime(ts: Long, isFa: Boolean): String {
    val time = SimpleDateFormat("HH:mm", Locale.US).format(Date(ts * 1000L))
    return if (isFa) time.map { if (it in '0'..'9') '\u06F0' + (it - '0') else it }.joinToString("") else time
}
