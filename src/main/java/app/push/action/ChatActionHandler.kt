/*
 * Maps a notification action name to one ApiClient call and treats the response's "error" flag, or
 * any thrown error, as success or failure. On success it cancels the notification that carried the
 * action, and for read or reply-to-chat it also clears that chat's notifications through
 * ChatSupport. It then posts a localized toast and finishes the broadcast's pending result as its
 * last step.
 */
package app.push.action

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import api.ApiClient
import app.chat.util.ChatSupport

/**
 * Runs an in-notification action (like / reply / read / repost) and
 * finishes the broadcast: cancels the source notification on success
 * and shows the result to the user.
 */
internal suspend fun handleChatAction(
    context: Context,
    tag: String?,
    notificationId: Int,
    action: String,
    messageIdInt: Int,
    isPersian: Boolean,
    pendingResult: BroadcastReceiver.PendingResult,
    postId: Long,
    replyText: String,
    postIdForReply: Long,
) {
    val success = try {
        when (action) {
            "read_chat" -> {
                val resp = ApiClient.updateChat(messageIdInt)
                // Here a response with no "error" key counts as success, while the other actions
                // default it to true and so treat a missing key as failure.
                !resp.optBoolean("error", false)
            }
            "repost" -> {
                val resp = ApiClient.repost(postId)
                !resp.optBoolean("error", true)
            }
            "reply_chat" -> {
                // Blank reply text fails without any network call.
                if (replyText.isBlank()) {
                    false
                } else {
                    val resp = ApiClient.sendMessage(postIdForReply, messageIdInt, replyText)
                    // The reply result is read before the mark-read call, so the outcome depends
                    // only on sendMessage.
                    val errored = resp.optBoolean("error", true)
                    // A failure to mark the chat read does not fail the reply
                    runCatching { ApiClient.updateChat(messageIdInt) }
                    !errored
                }
            }
            "reply_post" -> {
                if (replyText.isBlank()) {
                    false
                } else {
                    val resp = ApiClient.createPost(text = replyText, replyTo = postId)
                    !resp.optBoolean("error", true)
                }
            }
            "like" -> {
                val resp = ApiClient.setLike(postId, true)
                !resp.optBoolean("error", true)
            }
            else -> false
        }
    } catch (_: Throwable) { false }

    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // True only for successful "read_chat" or "reply_chat", the two actions that mark the chat
    // read.
    val wasMarkedRead = success && (action == "read_chat" || action == "reply_chat")

    if (success) {
        // Cancelling by tag only matches a notification posted with that same tag and id.
        if (tag != null) nm.cancel(tag, notificationId) else nm.cancel(notificationId)
        if (wasMarkedRead) {
            ChatSupport.cancelChatNotifications(messageIdInt, context)
        }
    }

    // Toast result back to the user (posted to main looper).
    val msg = when {
        // Any failure, including an unknown action name, gets this message; a successful
        // "read_chat" gets no toast.
        !success -> if (isPersian) "انجام نشد، دوباره تلاش کنید" else "Didn't work, try again"
        action == "like" -> if (isPersian) "پسندیده شد ❤️" else "Liked ❤️"
        action == "repost" -> if (isPersian) "ریپست شد" else "Reposted"
        action == "reply_post" || action == "reply_chat" ->
            if (isPersian) "ارسال شد" else "Sent"
        else -> null
    }
    if (msg != null) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
    pendingResult.finish()
}
