/*
 * Handles three kinds of click on feed content, chosen by the type passed to the constructor, and
 * the runtime types of item and holder change with it. Type 0 toggles a like optimistically: it
 * changes the FeedItem and LikeButton at once, marks the view busy with a tag, and queues a
 * request whose LikeResponseHandler clears the tag and then keeps or undoes the change. Type 1
 * flips the bookmark flag and icon, then tells ItemActions. Any other type sends the trimmed text
 * of an EditText as a gift request and closes a Dialog.
 */
package app.feed2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.like.LikeButton;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import app.common.Adapter;
import callbacks.ResponseHandler;
import model.FeedItem;
import app.ui.ApiPostRequest;
import app.ui.FormRequest;
import net.rentarex.ItemActions;

public final class ActionClickListener implements View.OnClickListener
{
    /**
     * Cast to FeedAdapter for types 0 and 1; the gift branch does not read it.
     */
    public final Adapter listener;
    public final Object item;
    public final Object holder;
    public final int type;

    public ActionClickListener(Adapter obj, Object obj2, Object obj3, int i) {
        this.listener = obj;
        this.item = obj2;
        this.holder = obj3;
        this.type = i;
    }

    @Override
    public void onClick(View view)
    {
        // 0: toggle like, 1: toggle bookmark, otherwise: send gift
        switch (type) {
            case 0: {
                Boolean bool = Boolean.TRUE;
                // A TRUE tag means a like request for this view is still pending, so further taps
                // return with no effect until LikeResponseHandler sets it back to FALSE; a view
                // with no tag yet passes this check.
                if (!bool.equals(view.getTag(R.id.itemLikeButton))) {
                    view.setTag(R.id.itemLikeButton, bool);
                    FeedItem item = (FeedItem) this.item;
                    // The state before the tap is captured so the response handler can restore it
                    // if the request fails.
                    boolean wasLiked = item.isLiked();
                    int oldLikesCount = item.likesCount;
                    PostViewHolder holder = (PostViewHolder) this.holder;
                    LikeButton likeButton = holder.likeButton;
                    if (wasLiked) {
                        item.myLike = false;
                        // Clamped so the count cannot go below zero: a liked item showing 0 stays
                        // at 0 instead of -1.
                        item.likesCount = Math.max(0, oldLikesCount - 1);
                        if (likeButton != null) likeButton.setLiked(false);
                    } else {
                        item.myLike = true;
                        item.likesCount = oldLikesCount + 1;
                        if (likeButton != null) likeButton.setLiked(true);
                    }
                    FeedAdapter.updateLikesCount((FeedAdapter) listener, holder, item);
                    // Two handlers built from the same snapshot serve as success and error
                    // listener, so either outcome clears the busy tag.
                    App.getInstance().addToRequestQueue(
                        new FormRequest(
                            this,
                            "https://social.example/api/v2/method/likes.like",
                            new LikeResponseHandler(oldLikesCount, view, likeButton, this, wasLiked),
                            new LikeResponseHandler(oldLikesCount, view, likeButton, this, wasLiked),
                            4
                        )
                    );
                    return;
                }
                return;
            }
            case 1:
                FeedItem favItem = (FeedItem) item;
                boolean wasBookmarked = favItem.isFavorite();
                favItem.favorite = !wasBookmarked;
                PostViewHolder favHolder = (PostViewHolder) holder;
                if (favItem.isFavorite()) {
                    favHolder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_filled);
                } else {
                    favHolder.bookmarkButton.setImageResource(R.drawable.ic_bookmark_outline);
                }
                ItemActions favActions = new ItemActions(((FeedAdapter) listener).context);
                // Chooses the call from the old state: a bookmarked item is removed, otherwise it
                // is added; the local flag and icon were already switched above.
                if (wasBookmarked) {
                    favActions.removeFromFavorites(favItem.id);
                } else {
                    favActions.addToFavorites(favItem.id);
                }
                return;
            default:
                // Here item is the message EditText and holder the Dialog; the dialog is dismissed
                // right after queueing, before any reply arrives.
                String message = ((EditText) item).getText().toString().trim();
                App.getInstance().addToRequestQueue(
                    new ApiPostRequest(
                        this,
                        "https://social.example/api/v2/method/gifts.send",
                        new ResponseHandler(this, 23),
                        new ResponseHandler(this, 25),
                        message,
                        0
                    )
                );
                ((Dialog) holder).dismiss();
        }
    }
}
