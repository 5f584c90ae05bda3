package app.feed

import kotlinx.coroutines.flow.MutableStateFlow

/** Feed loading flag that the shell's compose button follows on the feed tab. */
object LoadingFlags {
    val loadingAlias = MutableStateFlow(false)
}
