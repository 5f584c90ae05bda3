/*
 * Opens ProfileActivity for the author of a comment, putting the author id in the "profileId"
 * extra and starting the activity from the owner's context. Both switch branches do the same
 * thing, so any action value gives the same result.
 */
package app.feed2;

import android.content.Intent;
import android.view.View;

import app.feed2.ChatFragmentHost;
import model.CommentItem;

import ir.tallarel.network.ProfileActivity;

public final class ProfileClickListener2 implements View.OnClickListener {
    public final ChatFragmentHost owner;
    public final CommentItem message;
    public final int action;

    public ProfileClickListener2(ChatFragmentHost owner, CommentItem message, int action) {
        this.action = action;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                Intent intent = new Intent(owner.context, ProfileActivity.class);
                intent.putExtra("profileId", message.fromUserId);
                owner.context.startActivity(intent);
                break;
            default:
                Intent intent2 = new Intent(owner.context, ProfileActivity.class);
                intent2.putExtra("profileId", message.fromUserId);
                owner.context.startActivity(intent2);
                break;
        }
    }
}
