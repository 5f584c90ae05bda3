package api;

public final class GetItemRepliesContinuation extends f8.c_2 {
    public long savedTime;
    public Object result;
    public final FeedStore store;
    public int label;
    public GetItemRepliesContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed before getItemReplies is re-entered with the
        // stored result.
        this.label |= Integer.MIN_VALUE;
        return this.store.getItemReplies(0L, 0L, this);
    }
}
