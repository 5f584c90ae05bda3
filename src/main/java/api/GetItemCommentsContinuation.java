package api;

public final class GetItemCommentsContinuation extends f8.c_2 {
    public Object result;
    public final FeedStore store;
    public int label;
    public GetItemCommentsContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resumed before getItemComments is re-entered with the
        // stored result.
        this.label |= Integer.MIN_VALUE;
        return this.store.getItemComments(0L, this);
    }
}
