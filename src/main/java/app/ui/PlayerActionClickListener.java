/*
 * Handles taps on a video player item's controls, choosing behaviour from the action code given at
 * construction. Codes 1 to 5 broadcast a bottom_sheet intent whose message extra names the sheet
 * to open, code 0 resumes playback, code 6 opens the author's profile, and any other code toggles
 * the like. The like path updates the item locally first, queues a ReactionRequest and refreshes
 * the like button, so the change shows before the server answers.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import callbacks.ResponseHandler;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.app.App;
import net.rentarex.ReactionRequest;

public final class PlayerActionClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerController owner;

    public PlayerActionClickListener(final PlayerController activity, final int value) {
        this.action = value;
        this.owner = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                owner.playButton.setVisibility(View.GONE);
                owner.player.setPlayWhenReady(true);
                break;
            }
            case 1: {
                Intent intent_player = new Intent("bottom_sheet");
                intent_player.putExtra("message", "comments");
                owner.getContext().sendBroadcast(intent_player);
                // Only the comments action pauses playback, and it re-shows the play button so
                // that tapping it (action 0) resumes; the player is checked for null only here.
                if (owner.player != null) {
                    owner.playButton.setVisibility(View.VISIBLE);
                    owner.player.pause();
                }
                break;
            }
            case 2: {
                Intent intent_player = new Intent("bottom_sheet");
                intent_player.putExtra("message", "images");
                owner.getContext().sendBroadcast(intent_player);
                break;
            }
            case 3: {
                Intent intent_player = new Intent("bottom_sheet");
                intent_player.putExtra("message", "details");
                owner.getContext().sendBroadcast(intent_player);
                break;
            }
            case 4: {
                Intent intent_player = new Intent("bottom_sheet");
                intent_player.putExtra("message", "share");
                owner.getContext().sendBroadcast(intent_player);
                break;
            }
            case 5: {
                Intent intent_player = new Intent("bottom_sheet");
                intent_player.putExtra("message", "actions");
                owner.getContext().sendBroadcast(intent_player);
                break;
            }
            case 6: {
                Intent intent = new Intent(owner.getActivity(), ProfileActivity.class);
                intent.putExtra("profileId", owner.item.fromUserId);
                owner.startActivity(intent);
                break;
            }
            default: {
                // An account id of 0 is handled as signed out, so the auth sheet is requested
                // instead of a like.
                if (App.getInstance().accountId == 0L) {
                    Intent intent = new Intent("bottom_sheet");
                    intent.putExtra("message", "auth");
                    owner.getContext().sendBroadcast(intent);
                } else {
                    // Optimistic toggle: a liked item with likesCount 5 becomes unliked with 4,
                    // and an unliked one with 5 becomes liked with 6.
                    if (owner.item.isLiked()) {
                        owner.item.myLike = false;
                        owner.item.likesCount -= 1;
                    } else {
                        owner.item.myLike = true;
                        owner.item.likesCount += 1;
                    }
                    long itemId = owner.item.id;
                    // The request is built from the item id plus two ResponseHandler callbacks,
                    // both given owner, with codes 12 and 14.
                    ReactionRequest request = new ReactionRequest(new ResponseHandler(owner, 12), new ResponseHandler(owner, 14), itemId);
                    App.getInstance().addToRequestQueue(request);
                    owner.updateLikeButton();
                }
                break;
            }
        }
    }
}
