package app.image

import ui.components.noticeState

/**
 * Shows a download status text as the media viewer's notice; a fresh token makes a repeated text
 * show again. Null clears the notice.
 */
object FileLogger : (String?) -> Unit {
    override fun invoke(text: String?) {
        noticeState.value = text?.let { it to Any() }
    }
}
