/*
 * Keeps a process-wide cache of recent messages for each conversation, keyed by chat id or else by
 * profile id, in insertion order. addMessages replaces a conversation's entry with its newest
 * eligible messages, and removeMessage strips one message id from every entry. Both methods
 * synchronize on INSTANCE, the only instance, while the map they share is a static field.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class MessageQueue {

    public static final MessageQueue INSTANCE = new MessageQueue();

    public static final LinkedHashMap<String, Album> buckets = new LinkedHashMap<>();

    public final synchronized void removeMessage(long messageId) {
        // addMessages never stores ids of zero or below, so there is nothing to remove.
        if (messageId <= 0) {
            return;
        }
        Set keySet = buckets.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
        // The loop walks a copy of the keys so that it can put into buckets while iterating.
        for (String key : (List<String>) CollectionsKt.toList((Iterable) keySet)) {
            Album album = (Album) buckets.get(key);
            if (album == null) {
                continue;
            }
            boolean found = false;
            for (Object obj : (Iterable) album.items) {
                if (((ChatMessage) obj).id == messageId) {
                    found = true;
                    break;
                }
            }
            if (found) {
                Map map = buckets;
                Intrinsics.checkNotNull(key);
                Iterable iterable = (Iterable) album.items;
                ArrayList arrayList = new ArrayList();
                for (Object obj : iterable) {
                    if (((ChatMessage) obj).id != messageId) {
                        arrayList.add(obj);
                    }
                }
                // An album can be left here with an empty list; its key stays in the map.
                map.put(key, new Album(album.title, album.photo, arrayList));
            }
        }
    }

    public final synchronized void addMessages(int chatId, long profileId, List<ChatMessage> messages, String title, String photo) {
        List kept;
        Intrinsics.checkNotNullParameter(messages, "messages");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(photo, "photo");
        if (chatId > 0 || profileId > 0) {
            // Only messages with a server id that are not pending are kept.
            ArrayList stored = new ArrayList();
            for (Object obj : (Iterable) messages) {
                ChatMessage message = (ChatMessage) obj;
                if (!message.pending && message.id > 0L) {
                    stored.add(obj);
                }
            }
            // Keeps the newest 80 by position: for example, 100 eligible messages leave items 20
            // to 99. An empty result leaves any earlier album for that key in place.
            kept = CollectionsKt.takeLast(stored, 80);
            if (!kept.isEmpty()) {
                buckets.put(MessageQueue.bucketKey(chatId, profileId), new Album(title, photo, kept));
            }
        }
    }

    public static String bucketKey(int chatId, long profileId) {
        // chatId wins when it is positive, so (7, 42) gives "c7" and (0, 42) gives "u42"; the
        // prefixes keep chat keys and profile keys from colliding.
        if (chatId > 0) {
            return "c" + chatId;
        }
        return "u" + profileId;
    }
}
