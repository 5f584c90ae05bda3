package app.chat

import ir.tallarel.network.app.App

/** The chat whose screen is open, kept in App.openChatId (a push for it is not shown as a notification). */
object ActiveChat {
    fun enter(chatId: Int) {
        App.getInstance().openChatId = chatId
    }

    /** Clears the open chat, unless another chat screen has entered since. */
    fun leave(chatId: Int) {
        val app = App.getInstance()
        if (app.openChatId == chatId) app.openChatId = 0
    }
}
