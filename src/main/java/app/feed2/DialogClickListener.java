package app.feed2;

import android.content.Intent;
import android.view.View;

import app.http2.DelegateClickListener;
import model.Dialog2;
import app.ui.ChatMessageFragment;
import ir.tallarel.network.ChatActivity;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.app.App;

/**
 * Click handler for a dialog row. Action 0 opens the chat and any other action opens the other
 * user's profile.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int action;

    public final DialogsListAdapter adapter;
    /**
     * Position is captured at bind time. items must still hold the same dialog at that index when
     * the click arrives.
     */
    public final int position;

    public DialogClickListener(DialogsListAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0: {
                DelegateClickListener delegate = adapter.fragment;
                // With no delegate attached to the adapter, a row tap does nothing.
                if (delegate != null) {
                    Dialog2 item = (Dialog2) adapter.items.get(position);
                    // The delegate's owner has to be a ChatMessageFragment, otherwise this cast
                    // throws.
                    ChatMessageFragment fragment = (ChatMessageFragment) delegate.owner;
                    Intent chatActivity = new Intent(fragment.getActivity(), ChatActivity.class);
                    chatActivity.putExtra("position", position);
                    chatActivity.putExtra("chatId", item.chatId);
                    chatActivity.putExtra("profileId", item.withUserId);
                    // Null name, username and photo fields are replaced with "" on the model
                    // itself, so the chat screen never receives a null string extra.
                    if (item.withUserFullname == null) {
                        item.withUserFullname = "";
                    }
                    chatActivity.putExtra("withProfile", item.withUserFullname);
                    if (item.withUserUsername == null) {
                        item.withUserUsername = "";
                    }
                    chatActivity.putExtra("with_user_username", item.withUserUsername);
                    if (item.withUserFullname == null) {
                        item.withUserFullname = "";
                    }
                    chatActivity.putExtra("with_user_fullname", item.withUserFullname);
                    if (item.withUserPhotoUrl == null) {
                        item.withUserPhotoUrl = "";
                    }
                    chatActivity.putExtra("with_user_photo_url", item.withUserPhotoUrl);
                    chatActivity.putExtra("with_user_state", item.withUserState);
                    // Stored as a long extra, so the reader has to use getLongExtra.
                    chatActivity.putExtra("with_user_verified", (long) item.withUserVerified);
                    chatActivity.putExtra("blocked", item.blocked);
                    chatActivity.putExtra("fromUserId", item.fromUserId);
                    chatActivity.putExtra("toUserId", item.toUserId);
                    // Started for a result with request code 4, which is the code the fragment's
                    // onActivityResult receives.
                    fragment.startActivityForResult(chatActivity, 4);

                    // Opening the chat counts as reading it. The row badge is cleared and the
                    // global new-message count drops by one, never below zero.
                    item.unreadCount = 0;
                    if (App.getInstance().messagesCount > 0) {
                        App.getInstance().setMessagesCount(App.getInstance().messagesCount - 1);
                        App.getInstance().updateCounters();
                    }

                    // Redraws the list so the cleared badge disappears.
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                Dialog2 item = (Dialog2) adapter.items.get(position);

                //view profile
                Intent profileActivity = new Intent(adapter.context, ProfileActivity.class);
                profileActivity.putExtra("profileId", item.withUserId);
                adapter.context.startActivity(profileActivity);
                break;
        }

    }
}
