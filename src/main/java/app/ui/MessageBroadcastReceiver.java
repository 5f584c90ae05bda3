/*
 * Receives chat broadcasts and applies them to a MediaFragment, with mode choosing what a
 * broadcast means. Modes 0 and 1 show or hide the partner's typing indicator and keep the
 * fragment's typing flag in step with it. Mode 2 only refreshes the chat state. Any other mode
 * builds a ChatMessage from the intent extras and appends it to the fragment's message list. It
 * then plays a sound unless the chat is muted, redraws and scrolls the list, clears typing,
 * refreshes the state and sends a status back through the fragment.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import ir.tallarel.network.app.App;

import model.ChatMessage;

public final class MessageBroadcastReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction. It picks the branch in onReceive: 0 typing started, 1 typing stopped,
     * 2 state refresh, any other value a new message.
     */
    public final int mode;
    public final MediaFragment fragment;

    public MessageBroadcastReceiver(MediaFragment mediaFragment, int i) {
        this.mode = i;
        this.fragment = mediaFragment;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        int i = this.mode;
        MediaFragment feed = this.fragment;
        switch (i) {
            case 0:
                intent.getIntExtra("task", 0);
                intent.getIntExtra("status", 0);
                // The typing flag mirrors the indicator's visibility. The message branch checks it
                // to hide the indicator when a message arrives.
                feed.typing = true;
                feed.typingIndicator.setVisibility(View.VISIBLE);
                return;
            case 1:
                intent.getIntExtra("task", 0);
                intent.getIntExtra("status", 0);
                feed.typingIndicator.setVisibility(View.GONE);
                feed.typing = false;
                return;
            case 2:
                intent.getIntExtra("task", 0);
                intent.getIntExtra("status", 0);
                feed.updateChatState();
                return;
            default:
                // Missing extras come back as 0, 0L or null, so a broadcast without msgId produces
                // a message with id 0.
                int intExtra = intent.getIntExtra("task", 0);
                int intExtra2 = intent.getIntExtra("status", 0);
                int intExtra3 = intent.getIntExtra("msgId", 0);
                long longExtra = intent.getLongExtra("msgFromUserId", 0L);
                int intExtra4 = intent.getIntExtra("msgFromUserState", 0);
                int intExtra5 = intent.getIntExtra("msgFromUserVerify", 0);
                String stringExtra = intent.getStringExtra("msgFromUserUsername");
                String stringExtra2 = intent.getStringExtra("msgFromUserFullname");
                String stringExtra3 = intent.getStringExtra("msgFromUserPhotoUrl");
                String stringExtra4 = intent.getStringExtra("msgMessage");
                String stringExtra5 = intent.getStringExtra("msgImgUrl");
                int intExtra6 = intent.getIntExtra("msgCreateAt", 0);
                String stringExtra6 = intent.getStringExtra("msgDate");
                String stringExtra7 = intent.getStringExtra("msgTimeAgo");
                ChatMessage data = new ChatMessage();
                data.id = intExtra3;
                data.fromUserId = longExtra;
                // Sender details come from local state rather than from the intent. If the sender
                // id equals App's accountId, they come from the signed-in account; otherwise they
                // come from the chat partner cached on the fragment. stringExtra is reused to
                // carry the chosen photo URL.
                if (longExtra == App.getInstance().accountId) {
                    data.fromUserState = App.getInstance().accountState;
                    data.fromUserVerify = App.getInstance().accountVerified;
                    data.fromUserUsername = App.getInstance().getUsername();
                    data.fromUserFullname = App.getInstance().getFullname();
                    stringExtra = App.getInstance().getPhotoUrl();
                } else {
                    data.fromUserState = feed.withUserState;
                    data.fromUserVerify = feed.withUserVerified;
                    data.fromUserUsername = feed.withUserUsername;
                    data.fromUserFullname = feed.withUserFullname;
                    stringExtra = feed.withUserPhotoUrl;
                }
                data.fromUserPhotoUrl = stringExtra;
                data.message = stringExtra4;
                data.imgUrl = stringExtra5;
                data.createAt = intExtra6;
                data.date = stringExtra6;
                data.timeAgo = stringExtra7;
                // Logs the task, status, message text and id at error level under the tag myLogs.
                Log.e("myLogs", new StringBuilder("onReceive: task = ").append(intExtra).append(", status = ").append(intExtra2).append(" ").append(data.getMessage()).append(" ").append(Integer.toString(data.id)).toString());
                // This is the last message shown before the new one is appended, or null when the
                // adapter is empty. It is read before the add below changes the count.
                ChatMessage recentMsg = feed.listView.getAdapter().getCount() > 0 ? (ChatMessage) feed.listView.getAdapter().getItem(feed.listView.getAdapter().getCount() - 1) : null;
                // The count and the list grow together, and the adapter is told of the change only
                // after both are updated.
                feed.messagesCount++;
                feed.messages.add(data);
                // Plays the notification sound (RingtoneManager type 2, TYPE_NOTIFICATION) unless
                // the chat is muted. Any exception while playing is printed, and the message is
                // still shown.
                if (!feed.muted) {
                    try {
                        RingtoneManager.getRingtone(feed.getActivity(), RingtoneManager.getDefaultUri(2)).play();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                feed.chatAdapter.notifyDataSetChanged();
                feed.scrollToBottom();
                // A new message ends the partner's typing, so the indicator is cleared if it was
                // showing.
                if (feed.typing) {
                    feed.typingIndicator.setVisibility(View.GONE);
                    feed.typing = false;
                }
                feed.updateChatState();
                feed.sendStatus(15);
                return;
        }
    }
}
