package app.push.action

import app.chat.util.ChatSupport

/**
 * Runs `ChatSupport.notifyChat(chatId)`, ignoring any failure.
 */
internal suspend fun notificationDismissJob(chatId: Int) {
    // Failures are swallowed so a dismiss never propagates an error.
    try { ChatSupport.chatRelay.notifyChat(chatId) } catch (_: Throwable) {}
}
