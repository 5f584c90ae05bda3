/*
 * Copies a message's text to the clipboard on a long press and confirms with a short toast. The
 * mode decides how the owner and the stored object are read. Modes 0 and 1 cast them to
 * ChatListAdapter and ChatMessage, and any other mode casts them to FeedAdapter and FeedItem. A
 * mismatched pair therefore throws ClassCastException only when the long press happens, not when
 * the listener is built.
 */
package app.feed2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.R;

import app.common.Adapter;
import model.ChatMessage;
import model.FeedItem;

public final class CopyLongClickListener implements View.OnLongClickListener {
    // holds the copied item: a ChatMessage for modes 0 and 1, a FeedItem otherwise
    public final Object application;
    /**
     * Selects the branch in onLongClick; modes 0 and 1 run identical code.
     */
    public final int mode;
    /**
     * Must be a ChatListAdapter for modes 0 and 1 and a FeedAdapter for any other mode, matching
     * the cast in onLongClick.
     */
    public final Adapter owner;

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                ChatListAdapter adapter = (ChatListAdapter) this.owner;
                ClipboardManager myClipboard = (ClipboardManager)
                        adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Each literal <br> becomes a newline, so "hi<br>there" is copied as two lines;
                // "msg" is only the clip's label, not part of the copied text.
                ClipData myClip = ClipData.newPlainText("msg", ((ChatMessage) (Object) this.application).getMessage()
                        .replaceAll("<br>", "\n"));
                myClipboard.setPrimaryClip(myClip);
                String text = adapter.activity.getString(R.string.msg_copied_to_clipboard);
                Toast.makeText(adapter.activity, text, Toast.LENGTH_SHORT).show();
                // Returning false marks the long click as not consumed, so the view's other
                // long-press handling can still run.
                return false;
            }
            case 1: {
                ChatListAdapter adapter = (ChatListAdapter) this.owner;
                ClipboardManager myClipboard = (ClipboardManager)
                        adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("msg", ((ChatMessage) (Object) this.application).getMessage()
                        .replaceAll("<br>", "\n"));
                myClipboard.setPrimaryClip(myClip);
                String text = adapter.activity.getString(R.string.msg_copied_to_clipboard);
                Toast.makeText(adapter.activity, text, Toast.LENGTH_SHORT).show();
                return false;
            }
            default: {
                // Feed items are read through getText, and the clipboard and toast use the
                // adapter's context instead of an activity.
                FeedAdapter adapter = (FeedAdapter) this.owner;
                ClipboardManager myClipboard = (ClipboardManager)
                        adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("msg", ((FeedItem) (Object) this.application).getText()
                        .replaceAll("<br>", "\n"));
                myClipboard.setPrimaryClip(myClip);
                String text = adapter.context.getString(R.string.msg_copied_to_clipboard);
                Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    public CopyLongClickListener(Adapter owner, Object application, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.application = application;
    }
}
