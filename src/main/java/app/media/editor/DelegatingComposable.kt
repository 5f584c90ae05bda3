package app.media.editor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.chat.DialogPage
import app.model.DialogPageModel
import app.notifications.ui.ChatListEntry
import app.notifications.ui.NotificationItem

/**
 * Chooses one of three composables by kind. The arguments are untyped and cast when called, so a
 * wrong type throws ClassCastException.
 */
private class DelegatingComposable(
    private val kind: Int,
    private val flag: Boolean,
    private val flags: Int,
    private val argA: Any,
    private val argB: Any,
    private val argC: Any,
    private val argD: Any,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        when (kind) {
            // For this kind, argD is passed before argC, which is the reverse of the other two
            // branches.
            0 -> TextEditorOverlay(
                argA as TextItem,
                flag,
                argB as (() -> Unit),
                argD as ((Any?, Composer, Int) -> Unit),
                argC as (() -> Unit),
                p1,
                updateChangedFlags(flags or 1),
            )
            // Any kind other than 0 or 1 goes to NotificationItem.
            1 -> DialogPage(
                argA as List<*>,
                argB as String,
                flag,
                argC as DialogPageModel,
                argD as ((Int?) -> Unit),
                p1, updateChangedFlags(flags or 1),
            )
            else -> NotificationItem(
                argA as ChatListEntry,
                flag,
                argB as ((Int?) -> Unit),
                argC as ((Int?) -> Unit),
                argD as ((Int?) -> Unit),
                p1, updateChangedFlags(flags or 1),
            )
        }
    }
}
