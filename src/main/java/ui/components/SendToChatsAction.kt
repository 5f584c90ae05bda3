/*
 * Sends one message to several chats in parallel, then posts one localized notice that reflects
 * how many sends succeeded.
 */
package ui.components

import app.chat.DialogRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.SendToChatsAction(
    chats: List<DialogRow>,
    useLocalizedText: Boolean,
    message: String
) {
    // Each chat gets its own child coroutine, and awaitAll waits for every send. Each flag is true
    // when that send succeeded.
    val sentFlags = chats.map { chat -> async { RequestSuccessCheck(chat, message)() } }.awaitAll()
    val count = sentFlags.count { it }
    // For example, 3 successes in English gives "Sent to 3 chats" as a success, and 0 successes
    // gives an error notice.
    val (text, kind) = if (count > 0) {
        (if (useLocalizedText) {
            if (count == 1) "ارسال شد"
            else "به $count گفتگو ارسال شد"
        } else if (count == 1) {
            "Sent"
        } else {
            "Sent to $count chats"
        }) to MessageKind.Success
    } else {
        (if (useLocalizedText) {
            "ارسال نشد"
        } else {
            "Couldn't send"
        }) to MessageKind.Error
    }
    postMessage(text, kind)
}
