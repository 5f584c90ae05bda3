package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A day of the insights series (epoch seconds) as a short date, e.g. "Mar 5". */
fun formatDay(epochSeconds: Long): String =
    SimpleDateFormat("MMM d", Locale.US).format(Date(epochSeconds * 1000L))
