package datetime

import app.i18n.Language
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A server timestamp (epoch seconds) as date and time, "2024/03/05 14:20"; Persian digits for [Language.FA]. */
fun formatTimestamp(epochSeconds: Long, language: Language): String {
    val text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(Date(epochSeconds * 1000L))
    return if (language == Language.FA) text.map { if (it in '0'..'9') '\u06F0' + (it - '0') else it }.joinToString("") else text
}
