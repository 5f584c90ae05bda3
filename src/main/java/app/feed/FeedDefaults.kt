package app.feed

import androidx.compose.runtime.mutableIntStateOf

/** Feed-wide values; raising [refreshTrigger] asks the feed to reload. */
object FeedDefaults {
    val refreshTrigger = mutableIntStateOf(0)
}
