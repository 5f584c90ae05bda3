package app.defaults

import app.i18n.Language

/** Date texts of the story card. */
object DateFormatter {
    private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"

    private fun digits(text: String, language: Language): String =
        if (language == Language.FA) text.map { if (it in '0'..'9') PERSIAN_DIGITS[it - '0'] else it }.joinToString("") else text

    /** The calendar date of [timestamp] (seconds), with Persian digits for Persian. */
    fun formatTimestamp(timestamp: Int, language: Language): String = digits(timestamp.toLong().formatDate(), language)

    /** The server's preformatted "time ago" text, trimmed. */
    fun formatTimeAgo(timeAgo: String): String = timeAgo.trim()
}
