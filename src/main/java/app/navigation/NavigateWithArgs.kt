/*
 * Opens the chat screen for a dialog row, building the route with ChatSupport.chatRoute from the
 * row's fields.
 */
package app.navigation

import androidx.navigation.NavHostController
import app.chat.DialogRow
import app.chat.util.ChatSupport

internal class NavigateWithArgs(private val controller: NavHostController) : (DialogRow) -> Unit {

    override fun invoke(dialog: DialogRow) {
        // Chat types 1 and 2 count as groups, so the profile and recipient ids become 0, the
        // username becomes empty, and a non-blank title replaces the name. Any other type passes
        // its fields unchanged.
        val isGroup = dialog.chatType == 1 || dialog.chatType == 2
        controller.navigate(
            ChatSupport.chatRoute(
                if (isGroup) 0L else dialog.profileId,
                dialog.chatId,
                if (isGroup && dialog.title.isNotBlank()) dialog.title else dialog.name,
                if (isGroup) "" else dialog.username,
                dialog.photo,
                dialog.fromUserId,
                if (isGroup) 0L else dialog.toUserId,
                dialog.chatType,
                dialog.unreadCount,
            ),
        )
    }
}
