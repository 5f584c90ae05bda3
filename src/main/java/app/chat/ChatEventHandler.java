/*
 * Receives chat events as JSON objects from a flow and applies each one to Compose state holders
 * shared with the chat screen. emit first drops events addressed to another chat, then branches on
 * the event name. Typing, seen, outbox-result, edit and removal events update the message list or
 * related state in place and return. A sync event, and any other event (read as an incoming
 * message), also launches a coroutine in the shared scope that reloads or refreshes the chat, with
 * every holder passed along. The handler keeps no state of its own, and it replaces messages and
 * messageIds with new collections rather than changing them.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.collections.SetsKt;

public final class ChatEventHandler implements FlowCollector {
    public final long currentUserId;
    public final CoroutineScope scope;
    /**
     * A value of zero or below means no chat is set yet. Then emit lets events of every chat
     * through, and an outbox result may fill the value in.
     */
    public final MutableIntState currentChatId;
    public final MutableState typingUserName;
    public final MutableLongState typingTimestamp;
    /**
     * Maps a server message id to the wall-clock millisecond time its send was confirmed. The
     * outbox.sent branch fills it, and it is handed on to the reload and refresh coroutines.
     */
    public final ConcurrentHashMap sentTimestamps;
    public final MutableState outboxUpdated;
    public final MutableState messages;
    /**
     * Holds the set of local keys of the listed messages, not server ids. Each branch that changes
     * which messages are listed rebuilds or extends it to match.
     */
    public final MutableState messageIds;
    public final MutableState isInitialLoad;
    public final MutableState isAtBottom;
    public final LazyListState listState;
    public final long pollInterval;
    public final boolean isActive;
    public final Context context;
    public final MutableLongState lastReadTime;
    public final MutableLongState lastSyncTime;
    public final MutableState loadingState;
    public final MutableState lastReadId;
    public final MutableState draftText;
    public final MutableState draftReplyText;
    public final MutableState hasNewMessage;
    public final MutableLongState lastMessageTime;
    public final MutableState highlightedId;
    public final MutableState pendingSendIds;
    public final MutableIntState unreadCount;
    public final MutableState replyPreview;
    public final MutableState mentionState;
    public final MutableIntState typingCount;
    public final MutableLongState lastTypingTime;
    public final MutableState chatTitle;
    public final MutableState chatSubtitle;
    /**
     * Counts incoming messages that arrived while the list was not scrolled to the latest. It is
     * reset to zero when the handler scrolls there itself.
     */
    public final MutableIntState newMessageCount;
    public final MutableState pinnedMessage;
    public final MutableState editingMessage;
    public final MutableState editText;

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        final JSONObject evt = (JSONObject) obj;
        boolean evtForCurrentChat;

        // optInt yields 0 for a missing or non-numeric chatId, and the gate below treats 0 as
        // addressed to any chat.
        int evtChatId = evt.optInt("chatId", 0);
        // An event passes when no chat is set, when it carries no chat id, or when the ids match.
        // Example: with chat 7 open, an event for chat 9 is ignored, while one without chatId
        // (read as 0) passes.
        if (this.currentChatId.getIntValue() <= 0
            || evtChatId <= 0
            || evtChatId == this.currentChatId.getIntValue()) {
            evtForCurrentChat = true;
        } else {
            evtForCurrentChat = false;
        }

        if (evtForCurrentChat) {
            String event = evt.optString("event");
            Function2<CoroutineScope, Continuation<? super Unit>, Object> refreshBlock;
            // An event without a name is handled like an incoming message
            switch (event != null ? event : "") {
                // This branch needs an exact chat id match, which is stricter than the gate above.
                // It ignores the user's own typing and events without a positive user id, and
                // stores only the sender name and the receive time.
                case "typing" -> {
                    final long userId = evt.optLong("userId", 0L);
                    if (evtChatId == this.currentChatId.getIntValue() && userId > 0 && userId != this.currentUserId) {
                        this.typingUserName.setValue(evt.optString("name"));
                        this.typingTimestamp.setLongValue(System.currentTimeMillis());
                    }
                    return Unit.INSTANCE;
                }
                case "message.seen" -> {
                    final long userId = evt.optLong("userId", 0L);
                    // The event carries no message id, so every message that is mine, has a
                    // positive id and is not yet seen is copied at once. All other messages pass
                    // through unchanged.
                    if (evtChatId == this.currentChatId.getIntValue() && userId != this.currentUserId) {
                        List<ChatMessage> current = (List<ChatMessage>) this.messages.getValue();
                        List<ChatMessage> updated = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
                        for (ChatMessage msg : current) {
                            if (msg.isMine && msg.id > 0 && !msg.seen) {
                                msg = ChatMessage.copy(msg, null, null, null, false, false, 0, 0.0f, null, false, true, 2097151);
                            }
                            updated.add(msg);
                        }
                        this.messages.setValue(updated);
                    }
                    return Unit.INSTANCE;
                }
                case "outbox.sent" -> {
                    String localKey = evt.optString("localKey");
                    JSONObject result = evt.optJSONObject("result");
                    JSONObject messageJson = result != null ? result.optJSONObject("message") : null;
                    // The message is parsed only when the result holds a message object. Without
                    // one, serverMsg stays null, and the placeholder is later marked instead of
                    // replaced.
                    ChatMessage serverMsg = messageJson != null ? ChatScreenKt.parseMessage(messageJson, this.currentUserId) : null;
                    if (serverMsg != null && serverMsg.id > 0) {
                        this.sentTimestamps.put(Long.valueOf(serverMsg.id), Long.valueOf(System.currentTimeMillis()));
                    }
                    if (result != null) {
                        // A first send in a chat that had no id yet adopts the chat id the server
                        // returned. A chat id above zero is never overwritten here.
                        if (result.has("chatId") && this.currentChatId.getIntValue() <= 0) {
                            this.currentChatId.setIntValue(result.optInt("chatId", this.currentChatId.getIntValue()));
                        }
                        this.outboxUpdated.setValue(Boolean.TRUE);
                    }
                    // Three outcomes follow. If the server id is already listed, the placeholder
                    // is dropped. If only the placeholder is listed, it is swapped for the server
                    // copy. If neither is listed, the server copy is inserted, or the placeholder
                    // is marked when there is no server copy.
                    boolean idKnown = false;
                    if (serverMsg != null) {
                        for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                            if (msg.id == serverMsg.id) {
                                idKnown = true;
                                break;
                            }
                        }
                    }
                    List updatedList;
                    if (idKnown) {
                        // The server copy is already listed, so only the local placeholder goes
                        List<ChatMessage> filtered = new ArrayList<>();
                        for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                            if (!Intrinsics.areEqual(msg.localKey, localKey)) {
                                filtered.add(msg);
                            }
                        }
                        updatedList = filtered;
                    } else {
                        // The list is searched only when a server message exists. With no server
                        // copy, keyKnown stays false and control reaches the failure marking
                        // below.
                        boolean keyKnown = false;
                        if (serverMsg != null) {
                            for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                                if (Intrinsics.areEqual(msg.localKey, localKey)) {
                                    keyKnown = true;
                                    break;
                                }
                            }
                        }
                        if (keyKnown) {
                            List<ChatMessage> current = (List<ChatMessage>) this.messages.getValue();
                            List<ChatMessage> replaced = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
                            for (ChatMessage msg : current) {
                                if (Intrinsics.areEqual(msg.localKey, localKey)) {
                                    // The replacement is a copy of the server message, not of the
                                    // placeholder.
                                    msg = ChatMessage.copy(serverMsg, null, null, null, false, false, 0, 0.0f, null, false, false, 4193535);
                                }
                                replaced.add(msg);
                            }
                            updatedList = replaced;
                        } else {
                            List<ChatMessage> current = (List<ChatMessage>) this.messages.getValue();
                            if (serverMsg != null) {
                                // The server message is put in front, and the whole list is then
                                // re-sorted with the shared message comparator, so its final place
                                // depends on that comparator.
                                updatedList = CollectionsKt.sortedWith(CollectionsKt.plus((java.util.Collection) CollectionsKt.listOf(serverMsg), (Iterable) current), ChatScreenKt.getMessageOrderComparator());
                            } else {
                                // Sending failed: mark the local placeholder
                                List<ChatMessage> marked = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
                                for (ChatMessage msg : current) {
                                    if (Intrinsics.areEqual(msg.localKey, localKey)) {
                                        msg = ChatMessage.copy(msg, null, null, null, false, false, 0, -1.0f, null, false, false, 4161279);
                                    }
                                    marked.add(msg);
                                }
                                updatedList = marked;
                            }
                        }
                    }
                    // messageIds is rebuilt from the list just stored, so keys of dropped or
                    // replaced placeholders disappear and the server copy's key is included.
                    this.messages.setValue(updatedList);
                    List<ChatMessage> listed = (List<ChatMessage>) this.messages.getValue();
                    List<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listed, 10));
                    for (ChatMessage msg : listed) {
                        keys.add(msg.localKey);
                    }
                    this.messageIds.setValue(CollectionsKt.toSet(keys));
                    return Unit.INSTANCE;
                }
                // The reload is only prepared here. The launch after the switch starts it.
                case "message.sync" -> {
                    refreshBlock = (s, c) -> LoadPagesCoroutineKt.loadPages(this.pollInterval, this.currentUserId, this.context, this.listState, this.currentChatId, this.unreadCount, this.typingCount, this.newMessageCount, this.lastReadTime, this.lastSyncTime, this.lastMessageTime, this.lastTypingTime, this.isInitialLoad, this.isAtBottom, this.loadingState, this.messages, this.lastReadId, this.draftText, this.draftReplyText, this.hasNewMessage, this.highlightedId, this.pendingSendIds, this.replyPreview, this.mentionState, this.outboxUpdated, this.chatTitle, this.chatSubtitle, this.messageIds, this.sentTimestamps, this.scope, this.isActive, (Continuation) c);
                }
                case "message.edited" -> {
                    // optLong gives 0 for a missing id, and the check below rejects that. It also
                    // rejects edits for any chat other than the one open.
                    long msgId = evt.optLong("msgId", 0L);
                    String newText = evt.optString("message");
                    if (msgId > 0 && evtChatId == this.currentChatId.getIntValue()) {
                        List<ChatMessage> current = (List<ChatMessage>) this.messages.getValue();
                        List<ChatMessage> updated = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current, 10));
                        for (ChatMessage msg : current) {
                            // Both the edited message and messages replying to it are matched. The
                            // edited message takes the new text, which is empty when the message
                            // field is missing. For replies, line breaks in the quote become
                            // spaces and it is cut to at most 120 characters, so a 300-character
                            // edit over two lines shows as its first 120 characters on one line.
                            if (msg.id == msgId) {
                                msg = ChatMessage.copy(msg, null, newText, null, false, false, 0, 0.0f, null, true, false, 3145723);
                            } else if (msg.replyToId == msgId) {
                                // Replies quote the edited text on a single line
                                msg = ChatMessage.copy(msg, null, null, null, false, false, 0, 0.0f, StringsKt.take(newText.replace('\n', ' '), 120), false, false, 4128767);
                            }
                            updated.add(msg);
                        }
                        this.messages.setValue(updated);
                    }
                    return Unit.INSTANCE;
                }
                case "message.removed" -> {
                    // MessageQueue.removeMessage is called before the id and chat checks, so this
                    // call runs even for a zero id.
                    long removedMsgId = evt.optLong("msgId", 0L);
                    MessageQueue.INSTANCE.removeMessage(removedMsgId);
                    if (removedMsgId > 0 && evtChatId == this.currentChatId.getIntValue()) {
                        List<ChatMessage> remaining = new ArrayList<>();
                        for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                            if (msg.id != removedMsgId) {
                                remaining.add(msg);
                            }
                        }
                        // Rebuilding messageIds from the filtered list keeps the key set in step
                        // after the removal.
                        this.messages.setValue(remaining);
                        List<ChatMessage> listed = (List<ChatMessage>) this.messages.getValue();
                        List<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listed, 10));
                        for (ChatMessage msg : listed) {
                            keys.add(msg.localKey);
                        }
                        this.messageIds.setValue(CollectionsKt.toSet(keys));
                        // A pinned message or a message being edited that was just deleted is
                        // cleared too. Clearing the edit also empties the edit text.
                        ChatMessage currentPinned = (ChatMessage) this.pinnedMessage.getValue();
                        if (currentPinned != null && currentPinned.id == removedMsgId) {
                            this.pinnedMessage.setValue(null);
                        }
                        ChatMessage currentEditing = (ChatMessage) this.editingMessage.getValue();
                        if (currentEditing != null && currentEditing.id == removedMsgId) {
                            this.editingMessage.setValue(null);
                            this.editText.setValue("");
                        }
                    }
                    return Unit.INSTANCE;
                }
                default -> {
                    // Any unnamed or unknown event is read as an incoming message. The user's own
                    // echoes end here, without adding anything or launching a refresh.
                    long fromUserId = evt.optLong("fromUserId", 0L);
                    if (fromUserId == this.currentUserId) {
                        return Unit.INSTANCE;
                    }
                    // A positive sender id resets the typing time to zero and flags a new message.
                    // Events without a sender skip this step but still go on.
                    if (fromUserId > 0) {
                        this.typingTimestamp.setLongValue(0L);
                        this.hasNewMessage.setValue(Boolean.TRUE);
                    }
                    // msgId is preferred, with a fallback to id and then to 0. A positive id
                    // already in the list ends handling early, before any refresh is launched.
                    long evtMsgId = evt.optLong("msgId", evt.optLong("id", 0L));
                    if (evtMsgId > 0) {
                        for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                            if (msg.id == evtMsgId) {
                                return Unit.INSTANCE;
                            }
                        }
                    }
                    String newContent = evt.optString("message");
                    String imgUrl = evt.optString("imgUrl");
                    // A blank image URL falls back to the sticker URL. Here it only decides how
                    // the text is chosen; the URL is read again below for the message itself.
                    if (StringsKt.isBlank(imgUrl)) {
                        imgUrl = evt.optString("stickerImgUrl");
                    }
                    // Messages without a server id get a temporary key
                    String newLocalKey = evtMsgId > 0 ? "id:" + evtMsgId : "ws:" + System.currentTimeMillis();

                    String finalContent;
                    // With media attached, a body that is only a media label becomes empty text.
                    // For example, " Image " is trimmed and lower-cased to image, which is in the
                    // set. Otherwise, a non-blank text field wins over the message field.
                    if (!StringsKt.isBlank(imgUrl)) {
                        Set mediaLabels = SetsKt.setOf(new String[]{"image", "sticker", "[image]", "video", "gif", "voice", "music", "round", "file"});
                        String label = StringsKt.trim((CharSequence) newContent).toString().toLowerCase(Locale.ROOT);
                        if (mediaLabels.contains(label)) {
                            // A bare media label is not shown as text
                            finalContent = "";
                        } else {
                            String text = evt.optString("text");
                            finalContent = StringsKt.isBlank(text) ? newContent : text;
                        }
                    } else {
                        String text = evt.optString("text");
                        finalContent = StringsKt.isBlank(text) ? newContent : text;
                    }

                    // createAt is taken in seconds, as the fallback divides the current
                    // millisecond time by 1000. A missing or non-positive value means now.
                    long msgTime = evt.optLong("createAt", 0L);
                    if (msgTime <= 0) {
                        msgTime = System.currentTimeMillis() / 1000L;
                    }

                    String imgUrlValue = evt.optString("imgUrl");
                    if (StringsKt.isBlank(imgUrlValue)) {
                        imgUrlValue = evt.optString("stickerImgUrl");
                    }

                    long replyId = evt.optLong("replyToId", 0L);
                    String replyText = evt.optString("replyText");
                    // The reply text comes from the event with markup stripped. When that is
                    // blank, it comes from a label for the reply's media type and image.
                    if (!StringsKt.isBlank(replyText)) {
                        replyText = RichTextParser.stripMarkup(replyText);
                    } else {
                        String rImg = evt.optString("replyImgUrl");
                        replyText = ChatScreenKt.mediaTypeLabel(evt.optInt("replyType", 0), rImg);
                    }
                    // Without a positive replyToId the reply text is forced to empty, so a stray
                    // replyText never shows on a message that is not a reply.
                    if ((evt.optLong("replyToId", 0L) > 0 ? replyText : null) == null) {
                        replyText = "";
                    }

                    String replyFrom = evt.optString("replyFromName");
                    String replyImg = evt.optString("replyImgUrl");
                    int msgType = evt.optInt("messageType", 0);
                    String senderName = evt.optString("fromUserFullname");
                    // The sender name falls back from the full name to the username when the full
                    // name is blank.
                    if (StringsKt.isBlank(senderName)) {
                        senderName = evt.optString("fromUserUsername");
                    }
                    String photoUrl = evt.optString("fromUserPhotoUrl");

                    // The message is built from the fields gathered above, with the fixed display
                    // time text Now.
                    ChatMessage newMsg = new ChatMessage(evtMsgId, newLocalKey, finalContent, fromUserId, "Now", msgTime, imgUrlValue, false, false, msgType, senderName, photoUrl, 0, replyId, replyText, replyFrom, replyImg, false, false, false, 3711744);
                    // Auto-scroll happens only when isInitialLoad is true and the user is at the
                    // bottom or near the list end. The same value is reused as the refresh flag
                    // below.
                    boolean scrollToLatest = (Boolean) this.isInitialLoad.getValue()
                        && ((Boolean) this.isAtBottom.getValue() || ChatScreenKt.isNearListEnd(this.listState));
                    boolean alreadyListed = false;
                    for (ChatMessage msg : (List<ChatMessage>) this.messages.getValue()) {
                        // Duplicates are checked by both server id and local key. For a message
                        // without a server id, the ws key carries the current millisecond time, so
                        // it matches only a key made in the same millisecond.
                        if ((evtMsgId > 0 && msg.id == evtMsgId) || Intrinsics.areEqual(msg.localKey, newMsg.localKey)) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    if (!alreadyListed) {
                        // A message with neither raw text nor an image is not listed. The raw
                        // message field is tested here, not the emptied finalContent, so a bare
                        // media label still counts.
                        if (!StringsKt.isBlank(newContent) || !StringsKt.isBlank(newMsg.imgUrl)) {
                            // The new message is prepended at index 0 without sorting, unlike the
                            // outbox path, which re-sorts.
                            this.messages.setValue(CollectionsKt.plus((java.util.Collection) CollectionsKt.listOf(newMsg), (Iterable) this.messages.getValue()));
                            this.messageIds.setValue(SetsKt.plus((Set) this.messageIds.getValue(), newMsg.localKey));
                            // Scrolling to the latest clears the counter and launches the scroll
                            // in the shared scope. Otherwise the counter grows by one, but only
                            // while isInitialLoad is true.
                            if (scrollToLatest) {
                                this.newMessageCount.setIntValue(0);
                                final LazyListState latestList = this.listState;
                                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ScrollToLatestEffectKt.ScrollToLatestEffect(latestList, true, c));
                            } else if ((Boolean) this.isInitialLoad.getValue()) {
                                this.newMessageCount.setIntValue(this.newMessageCount.getIntValue() + 1);
                            }
                        }
                    }
                    // The refresh runs even when the message was skipped above as a duplicate key
                    // or as empty. forceRefresh copies the scroll decision because a lambda can
                    // capture only an effectively final local.
                    final boolean forceRefresh = scrollToLatest;
                    refreshBlock = (s, c) -> RefreshChatCoroutineKt.refreshChatCoroutine(this.pollInterval, this.currentUserId, this.context, this.listState, this.currentChatId, this.unreadCount, this.typingCount, this.newMessageCount, this.lastReadTime, this.lastSyncTime, this.lastMessageTime, this.lastTypingTime, this.loadingState, this.messages, this.lastReadId, this.draftText, this.draftReplyText, this.hasNewMessage, this.highlightedId, this.pendingSendIds, this.replyPreview, this.mentionState, this.outboxUpdated, this.chatTitle, this.chatSubtitle, this.messageIds, this.isInitialLoad, this.isAtBottom, this.sentTimestamps, this.scope, forceRefresh, this.isActive, (Continuation) c);
                }
            }
            // Only the sync and incoming-message branches reach this launch, since every other
            // branch returns first. emit returns right after launching, without waiting for the
            // reload or refresh.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, refreshBlock);
        }
        return Unit.INSTANCE;
    }

    /**
     * The constructor only stores the given holders and values and reads none of them, so the
     * handler sees later changes the screen makes through the same holders.
     */
    public ChatEventHandler(long currentUserId, CoroutineScope scope, MutableIntState currentChatId,
            MutableState typingUserName, MutableLongState typingTimestamp, ConcurrentHashMap sentTimestamps,
            MutableState outboxUpdated, MutableState messages, MutableState messageIds, MutableState isInitialLoad,
            MutableState isAtBottom, LazyListState listState, long pollInterval, boolean isActive, Context context,
            MutableLongState lastReadTime, MutableLongState lastSyncTime, MutableState loadingState,
            MutableState lastReadId, MutableState draftText, MutableState draftReplyText, MutableState hasNewMessage,
            MutableLongState lastMessageTime, MutableState highlightedId, MutableState pendingSendIds,
            MutableIntState unreadCount, MutableState replyPreview, MutableState mentionState,
            MutableIntState typingCount, MutableLongState lastTypingTime, MutableState chatTitle,
            MutableState chatSubtitle, MutableIntState newMessageCount, MutableState pinnedMessage,
            MutableState editingMessage, MutableState editText) {
        this.currentUserId = currentUserId;
        this.scope = scope;
        this.currentChatId = currentChatId;
        this.typingUserName = typingUserName;
        this.typingTimestamp = typingTimestamp;
        this.sentTimestamps = sentTimestamps;
        this.outboxUpdated = outboxUpdated;
        this.messages = messages;
        this.messageIds = messageIds;
        this.isInitialLoad = isInitialLoad;
        this.isAtBottom = isAtBottom;
        this.listState = listState;
        this.pollInterval = pollInterval;
        this.isActive = isActive;
        this.context = context;
        this.lastReadTime = lastReadTime;
        this.lastSyncTime = lastSyncTime;
        this.loadingState = loadingState;
        this.lastReadId = lastReadId;
        this.draftText = draftText;
        this.draftReplyText = draftReplyText;
        this.hasNewMessage = hasNewMessage;
        this.lastMessageTime = lastMessageTime;
        this.highlightedId = highlightedId;
        this.pendingSendIds = pendingSendIds;
        this.unreadCount = unreadCount;
        this.replyPreview = replyPreview;
        this.mentionState = mentionState;
        this.typingCount = typingCount;
        this.lastTypingTime = lastTypingTime;
        this.chatTitle = chatTitle;
        this.chatSubtitle = chatSubtitle;
        this.newMessageCount = newMessageCount;
        this.pinnedMessage = pinnedMessage;
        this.editingMessage = editingMessage;
        this.editText = editText;
    }
}
