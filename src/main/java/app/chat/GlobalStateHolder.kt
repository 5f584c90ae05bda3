package app.chat

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The media key (url without its fragment) of the one inline player currently playing, or null.
 * Round videos and video bubbles set it when they start and clear it only while it still holds
 * their own key.
 */
object GlobalStateHolder {
    @JvmField
    val sharedState = MutableStateFlow<String?>(null)
}
