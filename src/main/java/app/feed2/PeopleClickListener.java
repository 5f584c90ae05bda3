/*
 * Handles taps on a people-list row. Action 0 does nothing. Any other action reads the UserProfile
 * at the stored position from the adapter's list and opens ProfileActivity with that profile's id
 * as the "profileId" extra.
 */
package app.feed2;

import android.content.Intent;
import android.view.View;

import model.UserProfile;
import ir.tallarel.network.ProfileActivity;

public final class PeopleClickListener implements View.OnClickListener {

    public final int action;

    public final PeopleListAdapter adapter;
    public final int position;

    public PeopleClickListener(PeopleListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0: {
                break;
            }
            default:
                UserProfile item = (UserProfile) adapter.items.get(position);
                // A profile id of 0 opens nothing. The position is the one captured when the row
                // was bound.
                if (item.id != 0) {
                    //view profile
                    Intent profileActivity = new Intent(adapter.context, ProfileActivity.class);
                    profileActivity.putExtra("profileId", item.id);
                    adapter.context.startActivity(profileActivity);
                }
                break;
        }

    }
}
