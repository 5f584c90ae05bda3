package api;

public final class FeedStoreLoadContinuation extends f8.c_2 {
    public Object result;
    public final FeedStore store;
    public int label;
    public FeedStoreLoadContinuation(FeedStore feedStore, d8.d continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit marks this frame as resumed before the static uploadImage is re-entered
        // with the stored result.
        return FeedStore.uploadImage(this.store, null, null, null, 0L, this);
    }
}
