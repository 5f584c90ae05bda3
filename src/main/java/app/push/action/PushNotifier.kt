/*
 * Turns one push payload, given as a JSONObject, into an Android notification. handleEvent filters
 * the payload in a fixed order: signed-in user, account match, duplicate event id, preference bits
 * and snooze, then the actor's own events. It then takes one of four branches: chat message (type
 * 9), highlight (30), silent types 20..26, or any other social event. Each branch sets the
 * channel, text, intent extras and optional action builder that showNotification uses to post the
 * notification. The companion object holds state shared by every instance: the HTTP client, the
 * notification id counter and the chat-sync flag.
 */
package app.push.action

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Build
import androidx.core.app.NotificationCompat
import api.ChatMutes
import api.NotifyPrefs
import app.chat.util.ChatSupport
import app.i18n.Language
import app.i18n.LanguageSettings
import ir.tallarel.network.R
import ir.tallarel.network.TallarelComposeActivity
import ir.tallarel.network.app.App
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class PushNotifier(val context: Context) {

    fun handleEvent(obj: JSONObject) {
        val myUid = App.getInstance().userId
        // The id comes from "accountId", then "toUserId", then 0; a value of 0 skips the account
        // check below.
        val accountId = obj.optLong("accountId",obj.optLong("toUserId", 0))
        // A uid of 0 or less means nobody is signed in, so nothing is shown.
        if(myUid<=0)
            return

        if (accountId > 0 && accountId != myUid) return

        // A blank eventId skips the duplicate check. The id is recorded before the preference
        // filter, so an event dropped by preferences is still marked seen.
        val eventId = obj.optString("eventId")
        // The "e" prefix keeps event ids apart from message ("m") and highlight ("h") ids in the
        // shared markSeen store.
        if (eventId.isNotBlank() && !ChatSupport.markSeen("e$eventId")) return

        // Each type maps to a bit in NotifyPrefs.pushOff, and 0 is never filtered. For example, type "7"
        // maps to 16 and is dropped while bit 16 is set. Bit 0x400 disables every typed event.
        // pauseUntil is in seconds.
        val desktopType = when {
            // Admin payloads map to 0, so they bypass snooze and every preference bit.
            obj.optBoolean("admin", false) -> 0
            obj.optString("type") == "chat" -> 1
            else -> when (obj.optString("type").toIntOrNull() ?: -1) {
                3 -> 2
                // Types 6, 15 and 10 all share bit 4, so one preference bit silences all three.
                6, 15 -> 4
                7 -> 16
                9 -> 1
                10 -> 4
                30 -> 32
                31 -> 8
                else -> 0
            }
        }
        // Typed events are dropped while snoozed or when their bit is disabled
        if (!(desktopType == 0 || (NotifyPrefs.pauseUntil * 1000L <= System.currentTimeMillis()
                    && (NotifyPrefs.pushOff and 0x400) == 0 && (desktopType and NotifyPrefs.pushOff) == 0))) return
        // optInt falls back to 1 for a missing or non-numeric type, so a "chat" payload reaches
        // the generic social branch even though it uses bit 1 above.
        val eventType = obj.optInt("type", 1)
        val sourceText = obj.optString("msg").ifBlank { obj.optString("message") }
        var snippet = sourceText.trim()
        val actorId = obj.optLong("fromUserId", 0)
        var actorName = obj.optString("fromUserFullname").ifBlank { obj.optString("fromUserUsername") }.ifBlank { "socialapp" }
        var avatarUrl = obj.optString("fromUserPhotoUrl")
        val targetId = obj.optLong("itemId", obj.optLong("id", 0))
        // If the language lookup throws, Farsi is assumed.
        val farsi = runCatching { LanguageSettings.getCurrentLanguage() == Language.FA }.getOrDefault(true)
        // Events the user sent are dropped, except chat messages and types 20..26. An actorId of 0
        // never matches.
        if (actorId > 0 && actorId == myUid && eventType != 9 && eventType !in 20..26) return

        // These locals have no initializer, so every branch must assign channelId, title, text,
        // intent and silent before showNotification is called.
        val channelId: String;
        var threadTag: String? = null;
        var builderAction: ((Int, String?) -> List<NotificationCompat.Action>?)? = null;
        var color: Int? = null;
        var category: String? = null;
        var title: String;
        var text: String;
        val intent: Intent;
        val silent: Boolean

        if (eventType == 9) {
            val chatId = targetId.toInt()
            // While chat sync is on and this chat is open, a sync event replaces the notification.
            if (isChatSyncActive && App.getInstance().openChatId > 0 && App.getInstance().openChatId == chatId) {
                MessageSource.events.tryEmit(JSONObject().put("event", "message.sync").put("chatId", chatId))
                return
            }
            if (ChatMutes.isChatMuted(chatId, context)) return
            // The job is launched before the message-id check, so it also starts for a repeated
            // msgId.
            if (chatId > 0) CoroutineScope(Dispatchers.IO).launch { notificationDismissJob(chatId) }
            val messageId = obj.optLong("msgId", 0)
            if (messageId > 0 && !ChatSupport.markSeen("m$messageId")) return
            // The unread counter is bumped only after the mute and duplicate checks pass.
            App.getInstance().setMessagesCount(App.getInstance().messagesCount + 1)
            val chatType = obj.optInt("chatType", 0)
            // Only chatType 1 or 2 counts as a group chat.
            val isGroup = chatType == 1 || chatType == 2
            val chatTitle = obj.optString("chatTitle")
            val messageText = obj.optString("msgMessage")
            // The snippet comes from msgMessage first, then msg or message, then a string
            // resource.
            if (messageText.isNotBlank()) snippet = messageText
            if (snippet.isBlank()) snippet = context.getString(R.string.label_gcm_message)
            // For a group, an actor X in chat G gives the title "X • G".
            title = if (!isGroup || chatTitle.isBlank()) actorName else "$actorName \u2022 $chatTitle"
            text = snippet
            channelId = "tallarel_messages"
            category = NotificationCompat.CATEGORY_MESSAGE
            // Group chats send the chat title and profile 0; direct chats send the actor's name
            // and id.
            intent = Intent().putExtra("pushChatId", chatId).putExtra("pushChatType", chatType)
                .putExtra("pushChatTitle", if (isGroup) chatTitle else actorName)
                .putExtra("pushProfileId", if (isGroup) 0L else actorId)
            // The same tag goes to the action builder and to notify, keyed per chat.
            threadTag = "chat:$chatId"
            builderAction = NotificationActionsBuilder(this, chatId, isGroup, actorId, farsi)
            silent = false
        } else if (eventType == 30) {
            // The "h" prefix dedups highlights by post id; a targetId of 0 skips the check.
            if (targetId > 0 && !ChatSupport.markSeen("h$targetId")) return
            App.getInstance().setNotificationsCount(App.getInstance().notificationsCount + 1)
            channelId = "tallarel_highlights";
            category = NotificationCompat.CATEGORY_RECOMMENDATION;
            silent = false;
            title = if (farsi) "\uD83D\uDD25 \u067e\u0633\u062a \u062f\u0627\u063a \u0627\u0632 $actorName" else "\uD83D\uDD25 Trending from $actorName"
            if (snippet.isBlank()) snippet = if (farsi) "\u0627\u06cc\u0646 \u067e\u0633\u062a \u062d\u0633\u0627\u0628\u06cc \u062f\u06cc\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f" else "This post is taking off"
            text = snippet;
            intent = Intent().putExtra("pushPostId", targetId);
            color = -38357; builderAction = if (targetId > 0) ReplyActionFactory(this, targetId, farsi) else null
        } else if (eventType in 20..26) {
            App.getInstance().setNotificationsCount(App.getInstance().notificationsCount + 1)
            channelId = "tallarel_social";
            silent = true;
            title = "socialapp";
            if (snippet.isBlank()) snippet = context.getString(R.string.app_name);
            text = snippet;
            avatarUrl = ""
            intent = Intent().putExtra("pushOpenNotifications", true)
        } else {
            App.getInstance().setNotificationsCount(App.getInstance().notificationsCount + 1)
            channelId = "tallarel_social";
            category = NotificationCompat.CATEGORY_SOCIAL;
            silent = false
            // For Farsi, the first matching case wins. For example, a type 6 snippet containing
            // "mentioned" takes the mention case, not the type 6 case. "replied to your reply" is
            // checked before the plain "replied" case.
            snippet = if (!farsi) {
                if (snippet.isNotBlank()) snippet else actorName
            } else when {
                eventType == 3 && snippet.lowercase().contains("reply") -> "\u067e\u0627\u0633\u062e \u0634\u0645\u0627 \u0631\u0627 \u067e\u0633\u0646\u062f\u06cc\u062f \u2764\ufe0f"
                eventType == 3 -> "\u067e\u0633\u062a \u0634\u0645\u0627 \u0631\u0627 \u067e\u0633\u0646\u062f\u06cc\u062f \u2764\ufe0f"
                eventType == 7 -> "\u0634\u0645\u0627 \u0631\u0627 \u062f\u0646\u0628\u0627\u0644 \u06a9\u0631\u062f"
                snippet.lowercase().contains("mentioned") -> "\u0627\u0632 \u0634\u0645\u0627 \u0646\u0627\u0645 \u0628\u0631\u062f"
                eventType == 10 || snippet.lowercase().contains("replied to your reply") -> "\u0628\u0647 \u067e\u0627\u0633\u062e \u0634\u0645\u0627 \u062c\u0648\u0627\u0628 \u062f\u0627\u062f"
                eventType == 6 || snippet.lowercase().contains("replied") -> "\u0628\u0647 \u067e\u0633\u062a \u0634\u0645\u0627 \u067e\u0627\u0633\u062e \u062f\u0627\u062f"
                snippet.isNotBlank() -> snippet
                else -> actorName
            }
            title = actorName
            text = snippet
            intent = Intent()
            // The target is the post unless the type is 7 or there is no item, then the actor's
            // profile, then the notification list. For example, type 7 with itemId 42 and
            // fromUserId 5 opens profile 5.
            if (eventType != 7 && targetId > 0) intent.putExtra("pushPostId", targetId)
            else if (actorId > 0) intent.putExtra("pushProfileId", actorId)
            else intent.putExtra("pushOpenNotifications", true)
            // The mark-read action is offered only for post targets other than types 3 and 7.
            builderAction = if (eventType != 7 && targetId > 0 && eventType != 3) MarkReadActionFactory(this, targetId, farsi) else null
        }
        showNotification(channelId, title, text, avatarUrl, intent, category, silent, color, threadTag, builderAction)
    }

    companion object {
        /**
         * The short timeouts bound how long the synchronous avatar download in showNotification
         * can block.
         */
        val httpClient = OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(4, TimeUnit.SECONDS).build()
        /**
         * The seed is the epoch second mod 1,000,000, times 100. For example, second 1,700,000,123
         * gives 123 × 100 = 12,300. The largest seed, 99,999,900, fits in an Int.
         */
        val notificationIds = AtomicInteger(((System.currentTimeMillis() / 1000) % 1000000).toInt() * 100)

        /**
         * Volatile so that a write from any thread is seen by handleEvent.
         */
        @Volatile var isChatSyncActive = false

        /**
         * The output is always 192×192. Drawing a filled circle and then using SRC_IN keeps only
         * the bitmap pixels inside the circle. The centred square of the input is scaled into it;
         * a 300×200 input uses source rect (50,0,250,200).
         */
        fun circleCrop(bitmap: Bitmap): Bitmap {
            val dimension = 192
            val output = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val radius = dimension / 2f
            canvas.drawCircle(radius, radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            val inputSize = min(bitmap.width, bitmap.height)
            val left = (bitmap.width - inputSize) / 2
            val top = (bitmap.height - inputSize) / 2
            canvas.drawBitmap(bitmap, Rect(left, top, left + inputSize, top + inputSize), Rect(0, 0, dimension, dimension), paint)
            return output
        }

        /**
         * An action builder that adds no actions.
         */
        val noActions: (Int, String?) -> List<NotificationCompat.Action>? = { _, _ -> null }
    }

    private fun showNotification(
        channelId: String,
        title: String,
        text: String,
        largeIconUrl: String,
        dataIntent: Intent,
        category: String?,
        silent: Boolean,
        color: Int?,
        tag: String?,
        actionBuilder: ((Int, String?) -> List<NotificationCompat.Action>?)?,
    ) {
        // Channels are ensured before every post, so channelId names a registered channel on
        // Android 8 and later.
        ChatSupport.createNotificationChannels(context)
        // The mask keeps the id non-negative after the counter wraps past Int.MAX_VALUE.
        val notificationId = (notificationIds.incrementAndGet() and 0x7fffffff)
        val destinationIntent = Intent(context, TallarelComposeActivity::class.java)
        destinationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The branch's extras are copied onto the activity intent. pushTag carries the
        // notification id.
        destinationIntent.putExtras(dataIntent)
        destinationIntent.putExtra("pushTag", notificationId)
        // Using the notification id as the request code gives each notification its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // older notifications.
        val pendingIntent = PendingIntent.getActivity(context, notificationId, destinationIntent, (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT)
        // A relative path such as "u/1.jpg" is joined to the fixed root with exactly one slash.
        // Default photos are skipped. A non-2xx response, an undecodable body or any exception
        // leaves no large icon.
        val largeIcon = if (silent) BitmapFactory.decodeResource(context.resources, R.drawable.tallarel_logo_blue)
        else largeIconUrl.takeIf { it.isNotBlank() }?.let { App.backendUrl(if (it.startsWith("http")) it else "${"https://social.example/".trimEnd('/')}/${it.trimStart('/')}") }
            ?.takeUnless { it.contains("profile_default_photo") }
            ?.let { runCatching { httpClient.newCall(Request.Builder().url(it).build()).execute().use { response -> if (!response.isSuccessful) return@use null; response.body?.bytes()?.let { bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { decoded -> circleCrop(decoded) } } } }.getOrNull() }
        val builder = NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_stat_tallarel).setContentTitle(title).setContentText(text).setStyle(NotificationCompat.BigTextStyle().bigText(text)).setAutoCancel(true).setWhen(System.currentTimeMillis()).setShowWhen(true).setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE).setContentIntent(pendingIntent)
        // The action builder gets the new notification id and the tag, so its actions can address
        // this notification.
        largeIcon?.let { builder.setLargeIcon(it) }; category?.let(builder::setCategory); color?.let(builder::setColor); actionBuilder?.invoke(notificationId, tag)?.let { actions -> actions.forEach { builder.addAction(it) } }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager; val notification = builder.build()
        // With a tag, the tag and id together identify the notification for later updates or
        // cancels.
        if (tag != null) manager.notify(tag, notificationId, notification) else manager.notify(notificationId, notification)
    }
}
