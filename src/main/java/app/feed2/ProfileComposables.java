package app.feed2;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.ViewItemActivity;
import model.NotificationItem;

/**
 * Click on a NotifyListAdapter row (kind 0) or its avatar (kind 1). The avatar, and a row whose
 * notification has no post, open the sender's profile; a row with a post opens that post.
 * Notifications with no sender (userId 0, system notices) open nothing from the avatar.
 */
public final class ProfileComposables implements View.OnClickListener {
    public final NotifyListAdapter adapter;
    public final int position;
    public final int kind;

    public ProfileComposables(NotifyListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        NotificationItem item = (NotificationItem) adapter.items.get(position);
        if (kind == 0 && item.postId != 0) {
            Intent intent = new Intent(adapter.context, ViewItemActivity.class);
            intent.putExtra("itemId", item.postId);
            adapter.context.startActivity(intent);
        } else if (item.userId != 0) {
            Intent intent = new Intent(adapter.context, ProfileActivity.class);
            intent.putExtra("profileId", item.userId);
            adapter.context.startActivity(intent);
        }
    }
}
