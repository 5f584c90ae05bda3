/*
 * Handles the reply button on an item thread and always targets the first entry of the fragment's
 * items list. A nonzero mode sends the trimmed text of the reply input straight to the server with
 * NewPostRequest2. Mode 0 opens the full editor, passing the target's id, author names and the
 * current draft. Nothing happens when the list is empty or the fragment has no activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.app.App;

import model.FeedItem;

public final class ReplyClickListener implements View.OnClickListener {
    public final int mode;
    public final ItemStreamFragment fragment;

    public ReplyClickListener(ItemStreamFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FeedItem item = null;
        if(this.mode != 0) {
            // Sends the reply directly
            if(this.fragment.items != null && !this.fragment.items.isEmpty()) {
                item = (FeedItem) this.fragment.items.get(0);
            }
            // The input field is required as well, since the text to send comes only from it.
            if(item != null && this.fragment.replyInput != null && this.fragment.getActivity() != null) {
                String text = "";
                if(this.fragment.replyInput.getText() != null) {
                    text = this.fragment.replyInput.getText().toString().trim();
                }
                // Input made only of whitespace trims to empty, so only the toast appears and
                // nothing is sent.
                if(text.length() == 0) {
                    Toast.makeText(this.fragment.getActivity(), "\u0645\u062a\u0646 \u067e\u0627\u0633\u062e \u0631\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f", Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays disabled after this call; nothing in this method turns it
                    // back on.
                    this.fragment.replySendButton.setEnabled(false);
                    NewPostRequest2 req = new NewPostRequest2(new CommentPostListener(this.fragment, item), new FragmentActionListener(this.fragment, 1), text, item);
                    App.getInstance().addToRequestQueue(req);
                }
            }
        } else {
            // Opens the full editor with the current draft
            if(this.fragment.items != null && !this.fragment.items.isEmpty()) {
                item = (FeedItem) this.fragment.items.get(0);
            }
            if(item != null && this.fragment.getActivity() != null) {
                Intent intent = new Intent(this.fragment.getActivity(), NewItemActivity.class);
                intent.putExtra("replyToItemId", item.id);
                intent.putExtra("replyToUsername", item.fromUserUsername);
                intent.putExtra("replyToFullname", item.fromUserFullname);
                // The draft is passed untrimmed and may be empty.
                if(this.fragment.replyInput != null && this.fragment.replyInput.getText() != null) {
                    intent.putExtra("draftText", this.fragment.replyInput.getText().toString());
                }
                this.fragment.startActivity(intent);
            }
        }
    }
}
