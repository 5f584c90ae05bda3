/*
 * Wraps the server calls for the user's sticker packs, builds chat notifications from fetched chat
 * JSON, and offers static helpers for notification channels, per-chat notification cleanup,
 * navigation route strings and a seen-key check. Pack calls all go through ApiClient.stickerAction
 * with an action name and a parameter map. The mutating calls first require pack.mine and a
 * non-blank serverId, then swallow any failure with runCatching. Instances hold no state, so any
 * of them behaves the same.
 */
package app.chat.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import api.ServerPack
import api.StickerPack
import api.ApiClient
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import notifications.ChatNotifier
import notifications.MessageParser
import org.json.JSONArray
import org.json.JSONObject
import stickers.StickerStore

class ChatSupport() {

    /**
     * The tag argument is ignored; this behaves exactly like the no-argument constructor.
     */
    constructor(tag: Any?) : this()

    suspend fun deletePack(pack: StickerPack) {
        // Only the user's own packs holding a server id are deleted there. Failures
        // are ignored.
        if (!pack.mine) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            ApiClient.stickerAction("delete", mapOf("packId" to packId))
        }
    }

    /**
     * Non-positive ids do nothing. An exception from fetchChat is not caught here and reaches the
     * caller. A response whose error flag is true, or one that parses to no messages, posts no
     * notification.
     */
    suspend fun notifyChat(chatId: Int) {
        if (chatId <= 0) return
        val userId = App.getInstance().userId
        val json = ApiClient.fetchChat(chatId)
        if (json.optBoolean("error", false)) return
        val messages = MessageParser.parseMessages(json, userId)
        if (messages.isEmpty()) return
        ChatNotifier.notify(chatId, 0L, messages, json.optString("title"), json.optString("photoUrl"))
    }

    suspend fun fetchPack(url: String): ServerPack? {
        // An exception and a server error flag both end as null, so callers cannot tell them
        // apart.
        return runCatching {
            // Only the part before the first '#' is sent, so "pack/abc#2" becomes "pack/abc"; a
            // url with no '#' is sent whole.
            val json = ApiClient.stickerAction("pack", mapOf("url" to url.substringBefore('#')))
            if (json.optBoolean("error", false)) {
                null
            } else {
                parseServerPack(json.optJSONObject("pack"))
            }
        }.getOrNull()
    }

    suspend fun removeSticker(pack: StickerPack, name: String) {
        // Unknown sticker names and packs of other users cause no request.
        val url = pack.remote[name] ?: return
        if (!pack.mine) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            ApiClient.stickerAction("remove", mapOf("packId" to packId, "url" to url))
        }
    }

    suspend fun renamePack(context: Context, id: String, title: String) {
        // Unknown ids and packs of other users are ignored, and request failures are swallowed.
        val pack = StickerStore.loadPacks(context).firstOrNull { it.id == id } ?: return
        if (!pack.mine) return
        val packId = pack.serverId
        if (packId.isBlank()) return
        runCatching {
            ApiClient.stickerAction("rename", mapOf("packId" to packId, "title" to title))
        }
    }

    companion object {
        /**
         * These are eight separate instances; since the class has no fields, they are
         * interchangeable.
         */
        val idleInstance = ChatSupport()
        val bitmapInstance = ChatSupport()
        val imageLoader = ChatSupport()
        val networkGate = ChatSupport()
        val encoderFactory = ChatSupport()
        val stickerClient = ChatSupport()
        val packClient = ChatSupport()
        val chatRelay = ChatSupport()

        /**
         * Blank sticker entries are dropped, so ["a","","b"] yields [a, b]. A missing or blank id
         * rejects the whole pack, and mine is true only when the value is the integer 1.
         */
        fun parseServerPack(json: JSONObject?): ServerPack? {
            if (json == null) {
                return null
            }
            val array = json.optJSONArray("stickers") ?: JSONArray()
            val stickers = ArrayList<String>()
            for (index in 0 until array.length()) {
                val sticker = array.optString(index)
                if (!sticker.isBlank()) {
                    stickers.add(sticker)
                }
            }
            val id = json.optString("id")
            if (id.isBlank()) {
                return null
            }
            val title = json.optString("title")
            val ownerUsername = json.optString("ownerUsername")
            val mine = json.optInt("mine", 0) == 1
            return ServerPack(id, title, ownerUsername, mine, stickers)
        }

        fun markSeen(key: String): Boolean {
            var added: Boolean
            // The put and its null check run together under the lock. The result is true only when
            // put returned null for this key.
            synchronized(c7.i.b) {
                added = c7.i.f.put(key, true) == null
            }
            return added
        }

        fun cancelChatNotifications(chatId: Int, context: Context) {
            if (chatId <= 0) {
                return
            }
            // "notification" is the value of Context.NOTIFICATION_SERVICE.
            val manager = context.getSystemService("notification") as NotificationManager
            // activeNotifications needs API 23, so older devices cancel nothing. Only
            // notifications tagged exactly "chat:<id>", such as "chat:5", are cancelled, and any
            // failure is ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                runCatching {
                    val matching = manager.activeNotifications.filter { it.tag == "chat:$chatId" }
                    for (notification in matching) {
                        manager.cancel(notification.tag, notification.id)
                    }
                }
            }
        }

        /**
         * For example, composeRoute(7, quoteTo = 3) gives "compose/7?quoteTo=3&edit=0".
         */
        fun composeRoute(targetId: Long = 0L, quoteTo: Long = 0L, edit: Long = 0L): String {
            return "compose/$targetId?quoteTo=$quoteTo&edit=$edit"
        }

        fun createNotificationChannels(context: Context) {
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists does not make a duplicate.
            if (Build.VERSION.SDK_INT < 26) {
                return
            }
            val manager = context.getSystemService("notification") as NotificationManager
            manager.createNotificationChannel(NotificationChannel("tallarel_messages", context.getString(R.string.channel_messages), NotificationManager.IMPORTANCE_HIGH))
            manager.createNotificationChannel(NotificationChannel("tallarel_highlights", context.getString(R.string.channel_highlights), NotificationManager.IMPORTANCE_HIGH))
            val channel: NotificationChannel = NotificationChannel("tallarel_social", context.getString(R.string.channel_social), NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }

        fun chatRoute(
            userId: Long,
            chatId: Int = 0,
            name: String = "",
            username: String = "",
            photo: String = "",
            from: Long = 0L,
            to: Long = 0L,
            type: Int = 0,
            unread: Int = 0
        ): String {
            // Only the text fields are Uri.encode'd, so spaces, '&' and '?' cannot break the
            // query. For example, chatRoute(4, name = "A B") gives
            // "chat/4/0?name=A%20B&username=&photo=&from=0&to=0&type=0&unread=0".
            return "chat/" + userId + "/" + chatId + "?name=" + Uri.encode(name) + "&username=" + Uri.encode(username) +
                "&photo=" + Uri.encode(photo) + "&from=" + from + "&to=" + to + "&type=" + type + "&unread=" + unread
        }
    }
}
