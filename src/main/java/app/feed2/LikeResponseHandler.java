/*
 * Finishes a like toggle started by ActionClickListener, acting as both success and error listener
 * for its request. It holds the like flag and count from before the tap. Any reply first clears
 * the busy tag on the tapped view. It then either adopts the server's values or restores that
 * snapshot, and it redraws the count through FeedAdapter.updateLikesCount.
 */
package app.feed2;

import android.util.Log;
import android.view.View;

import com.like.LikeButton;

import ir.tallarel.network.R;

import org.json.JSONException;
import org.json.JSONObject;

import model.FeedItem;

public final class LikeResponseHandler implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final ActionClickListener clickHandler;
    public final LikeButton likeButton;
    public final View view;
    /**
     * These hold the state before the tap, not the optimistic state, so they serve as the rollback
     * values.
     */
    public final boolean liked;
    public final int likesCount;

    @Override
    public void onResponse(Object response) {
        JSONObject res = (JSONObject) response;
        int oldLikesCount = likesCount;
        boolean oldLiked = liked;
        LikeButton oldLikeBtn = likeButton;
        ActionClickListener bundle = clickHandler;

        // Cleared first so the like button accepts taps again on every path that follows.
        view.setTag(R.id.itemLikeButton, Boolean.FALSE);
        try {
            // getBoolean throws JSONException when "error" is missing or not a boolean, which
            // sends control to the rollback in the catch block.
            if (!res.getBoolean("error")) {
                FeedItem item = (FeedItem) bundle.item;
                if (res.has("likesCount")) {
                    // Without a likesCount key, the optimistic count set by the click is kept.
                    item.likesCount = res.optInt("likesCount", item.likesCount);
                }
                // Accepts myLike as either a JSON boolean true or the number 1; any other value,
                // or a missing key, means not liked.
                item.myLike = res.optBoolean("myLike", false) || res.optInt("myLike", 0) == 1;
                if (oldLikeBtn != null) oldLikeBtn.setLiked(item.isLiked());
                FeedAdapter.updateLikesCount((FeedAdapter) bundle.listener, (PostViewHolder) bundle.holder, item);
            } else {
                ((FeedItem) bundle.item).myLike = oldLiked;
                ((FeedItem) bundle.item).likesCount = oldLikesCount;
                // Example: before the tap the item was not liked with 5 likes, and the tap showed
                // it liked with 6; an error reply puts back 5 and not liked.
                if (oldLikeBtn != null) oldLikeBtn.setLiked(oldLiked);
                FeedAdapter.updateLikesCount((FeedAdapter) bundle.listener, (PostViewHolder) bundle.holder, (FeedItem) bundle.item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((FeedItem) bundle.item).myLike = oldLiked;
            ((FeedItem) bundle.item).likesCount = oldLikesCount;
            if (oldLikeBtn != null) oldLikeBtn.setLiked(oldLiked);
            FeedAdapter.updateLikesCount((FeedAdapter) bundle.listener, (PostViewHolder) bundle.holder, (FeedItem) bundle.item);
        } finally {
            // Logs the raw body on every path, rollbacks included.
            Log.e("Item.Like", res.toString());
        }
    }

    /**
     * A network or HTTP failure gets the same rollback to the pre-tap snapshot as an error reply.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError requestError) {
        view.setTag(R.id.itemLikeButton, Boolean.FALSE);
        Log.e("Item.Like", requestError.toString());
        ActionClickListener bundle = clickHandler;
        FeedItem item = (FeedItem) bundle.item;
        item.myLike = liked;
        item.likesCount = likesCount;
        if (likeButton != null) likeButton.setLiked(liked);
        FeedAdapter.updateLikesCount((FeedAdapter) bundle.listener, (PostViewHolder) bundle.holder, item);
    }

    public LikeResponseHandler(int i, View view, LikeButton likeButton, ActionClickListener actionClickListener, boolean l) {
        this.clickHandler = actionClickListener;
        this.view = view;
        this.likeButton = likeButton;
        this.liked = l;
        this.likesCount = i;
    }
}
