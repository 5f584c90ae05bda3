package app.post.ui

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope

/**
 * No-argument callback that starts launchReplyLoad with the scope, timestamp and states captured
 * at construction.
 */
class StoryPreviewResetAction(
    val scope: CoroutineScope,
    val navigator: AppSettings,
    val pendingState: MutableState<*>,
    val timestamp: Long,
    val titleState: MutableState<*>,
    val bodyState: MutableState<*>,
    val imageState: MutableState<*>,
    val sizeState: MutableState<*>,
    val colorState: MutableState<*>,
    val visibleState: MutableState<*>
) : () -> Unit {
    override fun invoke() {
        return launchReplyLoad(scope, navigator, pendingState, timestamp, titleState, bodyState, imageState, sizeState, colorState, visibleState)
    }

}
