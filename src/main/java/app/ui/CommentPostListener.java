package app.ui;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import model.FeedItem;
import com.android.volley.Response.Listener;

/**
 * Handles the callback for sending a comment to an item: adds the comment to
 * the fragment's list then notifies adapter of the change or reloads the
 * replies of the item.
 */
public final class CommentPostListener implements Listener {

    public final ItemStreamFragment fragment;
    public final FeedItem item;

    public CommentPostListener(ItemStreamFragment fragment, FeedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        int mode = ItemStreamFragment.DEFAULT_MODE;
        ItemStreamFragment inst = fragment;
        // the fragment must already be attached to the activity
        if (!inst.isAdded() || inst.getActivity() == null)
            return;
        try {
            if (jsonObject.getBoolean("error")) {
                Toast.makeText(inst.getActivity(),
                        "\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u0633\u062e \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f",
                        Toast.LENGTH_SHORT).show();
                // This return still runs the finally block, so the send button is re-enabled.
                return;
            }
            // The input is cleared only after a response without error.
            inst.replyInput.setText("");
            if (jsonObject.has("item")) {
                FeedItem newItem = new FeedItem(jsonObject.getJSONObject("item"));
                inst.comments.add(newItem);
                // let ItemStreamFragment.commentAdapter know about the comment
                inst.commentAdapter.notifyDataSetChanged();
                // The item's counter rises by one and the main adapter is refreshed, so the new
                // count shows at once.
                ++item.commentsCount;
                inst.adapter.notifyDataSetChanged();
            } else {
                // reload the replies of the item
                inst.loadReplies(item);
            }
        } catch (JSONException e) {
            // A malformed response is only logged, and the button is still re-enabled.
            e.printStackTrace();
        } finally {
            inst.replySendButton.setEnabled(true);
        }
    }
}
