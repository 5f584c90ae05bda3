/*
 * Click handler that asks FeedAdapter to load details for the post at a fixed position, passing
 * the post's view holder along so the result can be shown in it.
 */
package app.feed2;

import android.view.View;

public final class ReactionClickListener implements View.OnClickListener {

    public final int option;

    public final FeedAdapter owner;
    public final int position;
    public final PostViewHolder item;

    public ReactionClickListener(FeedAdapter owner, int position, PostViewHolder item, int option) {
        this.option = option;
        this.owner = owner;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {

        // Each option maps to a detail type one higher: 0 gives 1, 1 gives 2 and 2 gives 3. Every
        // other option, e.g. 5 or -1, gives 4.
        switch (option) {
            case 0:
                owner.loadItemDetails(position, 1, item);
                break;
            case 1:
                owner.loadItemDetails(position, 2, item);
                break;
            case 2:
                owner.loadItemDetails(position, 3, item);
                break;
            default:
                owner.loadItemDetails(position, 4, item);
                break;
        }
    }
}
