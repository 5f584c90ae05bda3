package app.defaults

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The calendar date of this timestamp (seconds), e.g. "12 Mar 2024". */
fun Long.formatDate(): String = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(this * 1000L))
