/*
 * Opens a chat from an id, a title and a type. First it clears the pending chat selection. Then it
 * pops the current screen if that screen is already a chat, and navigates to the route built by
 * ChatSupport.chatRoute.
 */
package app.navigation

import androidx.navigation.NavHostController
import androidx.compose.runtime.MutableState
import app.chat.util.ChatSupport

class NavigateToChatAction(
    private val navController: NavHostController,
    private val pendingChatArgs: MutableState<SelectedChatData?>
) : (Int, String, Int) -> Unit {
    override fun invoke(
        chatId: Int,
        title: String,
        type: Int
    ) {
        // The selection is cleared on every call, before the destination check.
        pendingChatArgs.value = null
        // Replace an open chat instead of stacking a second one
        if (navController.currentDestination?.route == "chat/{profileId}/{chatId}?name={name}&username={username}&photo={photo}&from={from}&to={to}&type={type}&unread={unread}") {
            navController.popBackStack()
        }
        // userId is fixed at 0L here, so the route is built from the chat id, the name and the
        // type.
        val url = ChatSupport.chatRoute(
            userId = 0L,
            chatId = chatId,
            name = title,
            type = type
        )
        navController.navigate(url)
    }

}
