/*
 * Opens PhotoViewActivity for a chat message's picture, putting the message's image URL in the
 * imgUrl extra and starting the activity from the owning ChatListAdapter's activity. Both mode
 * branches run the same steps, so the mode does not change the result.
 */
package app.feed2;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.PhotoViewActivity;

import model.ChatMessage;

public final class PhotoOpenClickListener implements View.OnClickListener {
    public final ChatMessage item;
    public final int mode;
    public final ChatListAdapter owner;

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                Intent intent = new Intent(owner.activity, PhotoViewActivity.class);
                // The URL is read from the message at click time, not when the listener is
                // constructed.
                intent.putExtra("imgUrl", this.item.getImageUrl());
                this.owner.activity.startActivity(intent);
                break;
            }
            default: {
                Intent intent = new Intent(owner.activity, PhotoViewActivity.class);
                intent.putExtra("imgUrl", this.item.getImageUrl());
                this.owner.activity.startActivity(intent);
            }
        }
    }

    public PhotoOpenClickListener(ChatListAdapter owner, ChatMessage chatItem, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = chatItem;
    }
}
