package app.ui;

import android.view.View;
import android.widget.TextView;

import app.feed2.UnblockCallback;
import ir.tallarel.network.app.App;

/**
 * Click listener of list rows; the kind picks what owner and item are:
 * 2 ExploreFragment and the tapped category label (searches its text),
 * 3 BlockedListAdapter and the BlockedUser of the row (unblocks it; the row position is the view's tag).
 */
public final class ListActionListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public ListActionListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 2:
                ((ExploreFragment) this.owner).search(((TextView) this.item).getText().toString());
                return;
            default:
                int position = (Integer) view.getTag();
                // FormRequest kind 5 sends the BlockedUser's id as profileId; the reply removes the row.
                App.getInstance().addToRequestQueue(new FormRequest(this, "https://social.example/api/v2/method/blacklist.remove",
                        new UnblockCallback(this, position), new ApiCallback(this, 7), 5));
                return;
        }
    }
}
