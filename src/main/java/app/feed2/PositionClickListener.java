package app.feed2;

import android.view.View;

import model.FeedItem;

/**
 * Row buttons that the screen showing the list handles: kind 0 (menu button) asks the adapter's
 * listener for the post's action sheet (14), kind 1 (repost button) for the repost sheet (15).
 */
public final class PositionClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final FeedItem item;
    public final int position;
    public final int kind;

    public PositionClickListener(FeedAdapter adapter, FeedItem item, int position, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener == null) {
            return;
        }
        switch (kind) {
            case 0:
                adapter.listener.onImageLoaded(item, 14, position);
                break;
            default:
                adapter.listener.onImageLoaded(item, 15, position);
                break;
        }
    }
}
