/*
 * Volley listener for the poll vote reply. When the reply's error flag is false, it marks the
 * FeedItem as voted with the chosen value, copies any updated counts, redraws the vote options
 * through FeedAdapter.bindVoteOptions and shows a success toast. Otherwise, or if the JSON cannot
 * be read, it shows a failure toast.
 */
package app.feed2;

import com.android.volley.Response;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import model.FeedItem;

public final class ResponseHandler implements Response.Listener {

    public final FeedAdapter owner;
    public final FeedItem item;
    public final int value;
    public final PostViewHolder listener;
    public final int position;

    public ResponseHandler(FeedAdapter owner, FeedItem item, int value, PostViewHolder listener, int position) {
        this.owner = owner;
        this.item = item;
        this.value = value;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onResponse(Object response) {
        // The reply is cast to JSONObject, so the request must deliver one.
        JSONObject result = (JSONObject) response;

        try {
            Context context;
            Toast toast;

            // getBoolean throws JSONException when "error" is absent or cannot be read as a
            // boolean, and that case ends in the catch's failure toast.
            if (!result.getBoolean("error")) {
                item.pollVoted = true;
                item.pollChoice = value;

                // Counts are refreshed only when c1 is present. Each optInt keeps the current
                // count if its key is missing, e.g. a reply with only c1 and c2 leaves votes3 and
                // votes4 unchanged.
                if (result.has("c1")) {
                    item.votes1 = result.optInt("c1", item.votes1);
                    item.votes2 = result.optInt("c2", item.votes2);
                    item.votes3 = result.optInt("c3", item.votes3);
                    item.votes4 = result.optInt("c4", item.votes4);
                }
                // The item is updated before this rebind so that the holder shows the new choice
                // and totals.
                owner.bindVoteOptions(listener, item, position);

                context = owner.context;
                toast = Toast.makeText(context, "نظرشما با موفقیت ثبت شد", Toast.LENGTH_SHORT);
            } else {
                //show message
                context = owner.context;
                toast = Toast.makeText(context, "در ثبت نظر مشکلی به وجود آمده است", Toast.LENGTH_SHORT);
            }
            toast.show();

        } catch (JSONException e) {
            Toast.makeText(owner.context, "در ثبت نظر مشکلی به وجود آمده است", Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }
}
