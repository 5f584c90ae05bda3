/*
 * Holds a kind code and four untyped arguments, and when it is invoked inside composition it casts
 * them to the parameter types of one of three composables and calls that one. Kind 0 draws
 * TextEditorOverlay and kind 1 draws DialogPage. The flag is passed to each of them unchanged.
 */
package app.media.editor

import androidx.compose.runtime.Composable
import app.chat.DialogPage
import app.chat.DialogRow
import app.i18n.AppSettings
import app.notifications.ui.Notification
import app.notifications.ui.NotificationItem
import app.notifications.ui.NotificationItemRow

private class DelegatingComposable(
    private val kind: Int,
    private val flag: Boolean,
    private val flags: Int,
    private val argA: Any,
    private val argB: Any,
    private val argC: Any,
    private val argD: Any,
) {
    /**
     * The casts are checked only against erased types, so an argument of the wrong type for the
     * chosen kind fails with ClassCastException when composed, or when a lambda with mismatched
     * parameter types is later called.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            // For this kind, argD is the text editor's done callback; argB and argC have no
            // counterpart in TextEditorOverlay.
            0 -> TextEditorOverlay(
                argA as TextItem,
                flag,
                argD as ((String, Int, Int) -> Unit),
            )
            // Any kind other than 0 or 1 goes to NotificationItemRow.
            1 -> DialogPage(
                argA as List<DialogRow>,
                argB as String,
                flag,
                argC as AppSettings,
                argD as ((String) -> Unit),
            )
            else -> NotificationItemRow(
                argA as NotificationItem,
                flag,
                argB as ((Notification) -> Unit),
                argC as ((Notification) -> Unit),
                argD as ((Notification) -> Unit),
            )
        }
    }
}
