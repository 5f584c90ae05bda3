package api;

import model.FeedItem;

public final class ToggleFavoriteContinuation extends f8.c_2 {
    public boolean savedFlag;
    public FeedItem savedSession;
    public Object result;
    public final FeedStore store;
    public int label;
    public ToggleFavoriteContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed before toggleFavorite is re-entered; the saved
        // fields stay on this frame.
        this.label |= Integer.MIN_VALUE;
        return this.store.toggleFavorite(null, this);
    }
}
