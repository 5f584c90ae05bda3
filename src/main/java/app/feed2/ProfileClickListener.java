/*
 * Opens ProfileActivity for a blocked user when a row is clicked. It reads the row's list index
 * from the clicked view's tag and sends that user's id as the profileId extra. Both switch
 * branches run the same steps, so mode does not change the result.
 */
package app.feed2;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.ProfileActivity;

import model.BlockedUser;

public final class ProfileClickListener implements View.OnClickListener {
    public final int mode;
    public final BlockedListAdapter adapter;

    public ProfileClickListener(BlockedListAdapter blockedListAdapter, int i) {
        this.mode = i;
        this.adapter = blockedListAdapter;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        BlockedListAdapter adapter = this.adapter;

        Intent intent = null;
        switch (mode) {
            case 0:
                // The tag must be an Integer index within adapter.blocked. A missing tag throws
                // NullPointerException on unboxing, and an out-of-range index fails in get.
                int index = (Integer) view.getTag();
                BlockedUser blockedUser = (BlockedUser) adapter.blocked.get(index);
                intent = new Intent(adapter.activity, ProfileActivity.class);
                intent.putExtra("profileId", blockedUser.id);
                adapter.activity.startActivity(intent);
                return;
            default:
                index = (Integer) view.getTag();
                BlockedUser blockedUser2 = (BlockedUser) adapter.blocked.get(index);
                intent = new Intent(adapter.activity, ProfileActivity.class);
                intent.putExtra("profileId", blockedUser2.id);
                adapter.activity.startActivity(intent);
                return;
        }
    }
}
