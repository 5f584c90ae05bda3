package api;

public final class SetLikeContinuation extends f8.c_2 {
    public long savedTime;
    public Object savedKey;
    public f9.d savedFlow;
    public Object result;
    public final FeedStore store;
    public int label;
    public SetLikeContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed before setLike is re-entered; the saved fields
        // stay on this frame.
        this.label |= Integer.MIN_VALUE;
        return this.store.setLike(0L, null, this);
    }
}
