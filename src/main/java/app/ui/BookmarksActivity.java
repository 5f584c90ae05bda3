package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import app.feed2.GiftAdapter;
import ir.tallarel.network.R;
import model.GiftItem;

/**
 * The gifts one profile (the "profileId" extra) received, opened from the gifts button of the
 * profile screen: the gifts of gifts.get in a grid, with their pictures and prices.
 */
public class BookmarksActivity extends CallbackHolder {

    @Override
    protected String method() {
        return "gifts.get";
    }

    @Override
    protected int titleRes() {
        return R.string.label_gifts;
    }

    @Override
    protected RecyclerView.Adapter newAdapter() {
        return new GiftAdapter(this, items);
    }

    @Override
    protected Object newItem(JSONObject json) {
        return new GiftItem(json);
    }
}
