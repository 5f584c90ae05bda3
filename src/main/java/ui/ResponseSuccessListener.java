package ui;

import com.android.volley.Response;

import ir.tallarel.network.NewItemFragment;

import org.json.JSONObject;

/**
 * Reply to one thread segment (items.new): the next segment is sent as a reply to the post just
 * made. The new post's id is read as postId, then itemId; without one the next segment replies to
 * the same post as this one did.
 */
public final class ResponseSuccessListener implements Response.Listener {
    public final int index;
    public final long replyId;
    public final NewItemFragment fragment;

    public ResponseSuccessListener(int index, long replyId, NewItemFragment fragment) {
        this.index = index;
        this.replyId = replyId;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        long newId = json.optLong("postId", json.optLong("itemId", 0));
        NewItemFragment.uploadThreadSegment(index + 1, newId > 0 ? newId : replyId, fragment);
    }
}
