package app.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import app.chat.ItemAction
import app.chat.util.ChatSupport
import ir.tallarel.network.app.App

/**
 * The messages tab's click payloads: a chat row ("__chat__" then chatId, profileId, fromUserId,
 * name, username, photo (each escaped by [payloadField]), ... chatType, joined with "__") opens
 * that chat; the saved-messages button opens the chat with yourself.
 */
internal class NavIconContent(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(action: String) {
        if (action == ItemAction.SAVED_MESSAGES) {
            navController.navigate(ChatSupport.chatRoute(App.getInstance().userId))
            return
        }
        if (!action.startsWith("__chat__")) return
        val f = action.removePrefix("__chat__").split("__")
        val chatId = f.getOrNull(0)?.toIntOrNull() ?: 0
        val profileId = f.getOrNull(1)?.toLongOrNull() ?: 0L
        navController.navigate(
            ChatSupport.chatRoute(
                profileId, chatId, Uri.decode(f.getOrNull(3).orEmpty()), Uri.decode(f.getOrNull(4).orEmpty()), Uri.decode(f.getOrNull(5).orEmpty()),
                type = f.getOrNull(9)?.toIntOrNull() ?: 0,
            )
        )
    }
}

/** A payload's free-text field (name, username, photo), escaped so that its "_" can't make a "__". */
internal fun payloadField(text: String?): String = Uri.encode(text.orEmpty()).replace("_", "%5F")
