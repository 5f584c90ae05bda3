/*
 * Continuation for a suspended ApiClient.uploadImage call, keeping the ApiClient, the resumed
 * result and label.
 */
package api;

public final class FeedStoreLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final ApiClient store;
    public int label;
    public FeedStoreLoadContinuation(ApiClient feedStore, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.store = feedStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // On resume, records the result, sets label's sign bit and re-enters uploadImage passing
        // itself.
        return this.store.uploadImage(null, null, null, 0L, this);
    }
}
