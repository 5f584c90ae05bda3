package api;

public final class GetUserWallContinuation extends f8.c_2 {
    public long savedTime;
    public Object result;
    public final FeedStore store;
    public int label;
    public GetUserWallContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed before getUserWall is re-entered with the
        // stored result.
        this.label |= Integer.MIN_VALUE;
        return this.store.getUserWall(0L, 0L, this);
    }
}
